/*
 * Callbacks that MyCommentPresenter uses to hand back review pages, like results and failures.
 */
package com.fentavio.app.fragment.buy.py.pycomment;

import com.fentavio.app.entity.py.FirstReviewBean;
import com.fentavio.app.entity.py.PyCommentZanBean;

public interface MyCommentView {

    void showReviews(FirstReviewBean result);

    void updateZanState(PyCommentZanBean result, int position);

    void onLoadError();

}

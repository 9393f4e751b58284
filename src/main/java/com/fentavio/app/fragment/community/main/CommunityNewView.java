/*
 * Empty interface that CommunityNewFragment implements for its presenter.
 */
package com.fentavio.app.fragment.community.main;

public interface CommunityNewView {

}

package com.fentavio.app.fragment.buy.game.review;

import com.fentavio.app.fragment.buy.py.pycomment.GameCommentFragment;

/**
 * The reviews page of a game's detail screen, given the game's "appId" argument; the page is
 * GameCommentFragment's.
 */
public class GameReviewFragment extends GameCommentFragment {
}

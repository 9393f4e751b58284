/*
 * Creates the emotion panel fragments for different screens from one lazily built shared instance.
 * Each of the five create methods puts the given map type into a Bundle under "EMOTION_MAP_TYPE"
 * and passes the fragment class and that Bundle to createFragment. Type 1 is the only value
 * EmojiMaps resolves to a filled code table.
 */
package com.fentavio.app.activity.chat.emotion.map;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fentavio.app.activity.chat.emotion.fragment.complate.EmotiomComplateFragment;
import com.fentavio.app.activity.chat.emotion.fragment.discuss.DiscussEmotionFragment;
import com.fentavio.app.activity.chat.emotion.fragment.discussinfo.DiscussInfoEmotionFragment;
import com.fentavio.app.activity.chat.emotion.fragment.richtextemotion.RichTextEmotionImgFragment;
import com.fentavio.app.activity.chat.emotion.fragment.secondreply.SendSecondEmotionFragment;

/***
 * 表情图Fragment 工厂模式统一管理
 */
public class FragmentFactory {
    private static FragmentFactory instance;

    private FragmentFactory() {
    }

    /**
     * The null check is repeated inside the lock, so two threads that both saw null still create
     * only one factory.
     */
    public static FragmentFactory getInstance() {
        if (instance == null) { // 入口安全
            synchronized (FragmentFactory.class) {
                if (instance == null) { // 内部安全
                    instance = new FragmentFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 复杂内容的Fragment
     *
     * @param viewType 表情map类型
     */
    public Fragment createComplateFragment(int viewType) {
        Bundle bundle = new Bundle();
        // All five methods use this same key string, so renaming it means changing each of them
        // and every place the Bundle is read.
        bundle.putInt("EMOTION_MAP_TYPE", viewType);
        return EmotiomComplateFragment.createFragment(EmotiomComplateFragment.class, bundle);
    }

    /**
     * 发表评论
     *
     * @param viewType 表情map类型
     */
    public Fragment createDiscussFragment(int viewType) {
        Bundle bundle = new Bundle();
        bundle.putInt("EMOTION_MAP_TYPE", viewType);
        return DiscussEmotionFragment.createFragment(DiscussEmotionFragment.class, bundle);
    }

    /**
     * 评论信息
     *
     * @param viewType 表情map类型
     */
    public Fragment createDiscussInfoFragment(int viewType) {
        Bundle bundle = new Bundle();
        bundle.putInt("EMOTION_MAP_TYPE", viewType);
        return DiscussInfoEmotionFragment.createFragment(DiscussInfoEmotionFragment.class, bundle);
    }

    /**
     * 一级评论回复
     *
     * @param viewType 表情map类型
     */
    public Fragment createSecondReplyFragment(int viewType) {
        Bundle bundle = new Bundle();
        bundle.putInt("EMOTION_MAP_TYPE", viewType);
        return SendSecondEmotionFragment.createFragment(SendSecondEmotionFragment.class, bundle);
    }

    /**
     * 富文本编辑选择表情
     *
     * @param viewType 表情map类型
     */
    public Fragment createRichTextFragment(int viewType) {
        Bundle bundle = new Bundle();
        bundle.putInt("EMOTION_MAP_TYPE", viewType);
        return RichTextEmotionImgFragment.createFragment(RichTextEmotionImgFragment.class, bundle);
    }
}

package com.pelsalio.tq.enu;

import com.pelsalio.tq.ui.fragment.CommentAddFrag;
import com.pelsalio.tq.ui.fragment.CommitySearchFrag;
import com.pelsalio.tq.ui.fragment.JubaoFrag;
import com.pelsalio.tq.ui.fragment.QueSendFrag;
import com.pelsalio.tq.ui.fragment.QueSendTypeFrag;

/**
 * The pages SimpleAty shows: the int passed in its SIMPLE_PAGE extra and the CWFragment class it
 * creates for it. Values are unique and never -1 (SimpleAty's "no page").
 */
public enum SimpleBackPage {
    JUBAO(1, JubaoFrag.class),
    COMMENT_ADD(2, CommentAddFrag.class),
    COMMITY_SEARCH(3, CommitySearchFrag.class),
    POST_SEND_TYPE(4, QueSendTypeFrag.class),
    POST_SEND(5, QueSendFrag.class);

    private final int value;
    private final Class<?> clazz;

    SimpleBackPage(int value, Class<?> clazz) {
        this.value = value;
        this.clazz = clazz;
    }

    public int getValue() {
        return value;
    }

    /**
     * The page class for value, or null for an unknown value.
     */
    public static Class<?> getPageByValue(int value) {
        for (SimpleBackPage page : values()) {
            if (page.value == value) {
                return page.clazz;
            }
        }
        return null;
    }
}

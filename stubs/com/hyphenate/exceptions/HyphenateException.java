/*
 * Plain stand-in for the Hyphenate chat service (see chat.EMClient): a chat call that failed.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}

/*
 * Plain stand-in for the Hyphenate chat service (see EMClient): what a message carries.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}

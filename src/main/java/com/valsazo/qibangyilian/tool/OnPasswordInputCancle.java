/*
 * Its one method takes no arguments, so implementers learn only that entry was cancelled, nothing
 * about the digits typed.
 */
package com.valsazo.qibangyilian.tool;

/**
 * 支付密码输入取消的回调（view.PasswordView）
 */
public interface OnPasswordInputCancle {
    void inputCancle();
}

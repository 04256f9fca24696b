/*
 * Its single method carries no arguments, so the entered password itself is not handed over
 * through this callback.
 */
package com.valsazo.qibangyilian.tool;

/**
 * 支付密码输入完毕的回调（view.PasswordView）
 */
public interface OnPasswordInputFinish {
    void inputFinish();
}

/*
 * Plain holder for one saved account in the account switcher: user name, password, head portrait
 * and the checked flag. All four are strings, and the setters store them without any checks.
 */
package com.valsazo.qibangyilian.bean;

/**
 * 切换账号里保存的一个账号：用户名、密码、头像、是否当前选中（"1" 为选中）
 */
public class UserInfo {

    private String name;
    private String password;
    private String headPortrait;
    private String checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}

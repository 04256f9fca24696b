package com.valsazo.section.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen of the section package (HXsetingActivity, and ui.LoginActivity through
 * BaseInitActivity).
 */
public class BaseActivity extends AppCompatActivity {
}

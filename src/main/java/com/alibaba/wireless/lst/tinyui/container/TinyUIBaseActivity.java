package com.alibaba.wireless.lst.tinyui.container;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that show a TinyUI script page; the script's exit() closes only these.
 */
public class TinyUIBaseActivity extends AppCompatActivity {
}

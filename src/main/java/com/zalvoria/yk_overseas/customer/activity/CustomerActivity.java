package com.zalvoria.yk_overseas.customer.activity;

import android.support.v7.app.AppCompatActivity;

public class CustomerActivity extends AppCompatActivity {
}

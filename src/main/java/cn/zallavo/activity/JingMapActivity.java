/*
 * Empty AppCompatActivity subclass adding nothing beyond its base class.
 */
package cn.zallavo.activity;

import android.support.v7.app.AppCompatActivity;

public class JingMapActivity extends AppCompatActivity {}

/*
 * Stand-in for the Cast framework's ExpandedControllerActivity (play-services-cast-framework is
 * not served): the full-screen remote controls, a plain screen here.
 */
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}

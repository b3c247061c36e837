package com.google.firebase.sessions;

/** Stand-in for Firebase Sessions' stored session data (not served), the value s_2 collects. */
public final class l_2 {
}

/* Stand-in for Fast Android Networking's request priority (kept on the request, not used to queue). */
package com.androidnetworking.common;

public enum Priority { LOW, MEDIUM, HIGH, IMMEDIATE }

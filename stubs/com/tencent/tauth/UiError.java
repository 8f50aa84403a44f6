/*
 * Stand-in for the QQ SDK's error value, which no registry serves.
 */
package com.tencent.tauth;

public class UiError {
}

package com.zaltefen.common;

/**
 * The colour splash view's type; SplashViewActivity keeps a field of it, and MaskImageView does the
 * drawing.
 */
public class SplashView {
}

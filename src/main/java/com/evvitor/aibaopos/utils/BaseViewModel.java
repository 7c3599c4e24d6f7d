package com.evvitor.aibaopos.utils;

import android.arch.lifecycle.ViewModel;

/**
 * Base of the screen view models; ViewModelProviders builds them with the no-arg constructor.
 */
public class BaseViewModel extends ViewModel {
}

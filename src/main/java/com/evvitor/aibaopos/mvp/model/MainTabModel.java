/*
 * Empty model that implements the marker MainContract.Model and has no state or behaviour.
 */
package com.evvitor.aibaopos.mvp.model;

import com.evvitor.aibaopos.mvp.contract.MainContract;

public class MainTabModel implements MainContract.Model {
}

package com.sybase.reflection;

import java.util.Observable;

/**
 * Observable that delivers every notification: a plain Observable only notifies after
 * setChanged(), so this marks itself changed first.
 */
public class ObserverManager extends Observable {

	public ObserverManager() {
	}

	@Override
	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}

}

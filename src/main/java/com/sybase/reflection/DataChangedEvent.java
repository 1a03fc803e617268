/*
 * Carries one change notification: the event type, the model, the changed class's metadata, the
 * affected element ids and optional extra data, all read back through getters.
 */
package com.sybase.reflection;

import com.sybase.sup.client.persistence.Model;

public class DataChangedEvent {
	
	private Model _model;
	private ClassMetaData _changedClass;
	/**
	 * Stored as given, without copying; it may be null when a catch-all notification had no ids.
	 */
	private Object[] _ChangedElementIds;
	private Object _data;
	private EventType _eventType;
	
	public DataChangedEvent(EventType type, Model model, ClassMetaData changedClass, Object[] ids) {
		// This form leaves the extra data null.
		this(type, model, changedClass, ids, null);
	}
	
	public DataChangedEvent(EventType type, Model model, ClassMetaData changedClass, Object[] ids, Object data) {
		this._model = model;
		this._changedClass = changedClass;
		this._ChangedElementIds = ids;
		this._data = data;
		this._eventType = type;
	}

	public Model getModel() {
		return this._model;
	}
	
	public Object[] getChangedElementIds() {
		return _ChangedElementIds;
	}
	
	public ClassMetaData getChangedMetaClass() {
		return _changedClass;
	}
	
	public Object getData() {
		return _data;
	}
	
	public EventType getEventType() {
		return _eventType;
	}
	
	public enum EventType {
		Deleted,
		Added,
		PropertyChanged
	}
}

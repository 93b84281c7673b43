/*
 * Keeps an ordered list of IField objects in an ArrayList and passes every list operation straight
 * to it. Indexes, bounds errors, duplicates and nulls therefore behave exactly as in ArrayList.
 */
package melvanix.runtime.sdk.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFields;

public class Fields implements IFields
{
	/**
	 * Iterators and subList return views of this list, so changes made through them change the
	 * collection itself.
	 */
	ArrayList<IField> _Fields=new ArrayList<IField>();

	public boolean add(IField object) {
		return _Fields.add(object);
	}

	public void add(int location, IField object) {
		_Fields.add(location, object);
	}

	public boolean addAll(Collection<? extends IField> arg0) {
		return _Fields.addAll(arg0);
	}

	public boolean addAll(int arg0, Collection<? extends IField> arg1) {
		return _Fields.addAll(arg0, arg1);
	}

	public void clear() {
		_Fields.clear();
	}

	public boolean contains(Object object) {
		return _Fields.contains(object);
	}

	public boolean containsAll(Collection<?> arg0) {
		return _Fields.containsAll(arg0);
	}

	public IField get(int location) {
		return _Fields.get(location);
	}

	public int indexOf(Object object) {
		return _Fields.indexOf(object);
	}

	public boolean isEmpty() {
		return _Fields.isEmpty();
	}

	public Iterator<IField> iterator() {
		return _Fields.iterator();
	}

	public int lastIndexOf(Object object) {
		return _Fields.lastIndexOf(object);
	}

	public ListIterator<IField> listIterator() {
		return _Fields.listIterator();
	}

	public ListIterator<IField> listIterator(int location) {
		return _Fields.listIterator(location);
	}

	public IField remove(int location) {
		return _Fields.remove(location);
	}

	/**
	 * Matching uses equals; Field does not override it, so a Field is found only by the same
	 * instance.
	 */
	public boolean remove(Object object) {
		return _Fields.remove(object);
	}

	public boolean removeAll(Collection<?> arg0) {
		return _Fields.removeAll(arg0);
	}

	public boolean retainAll(Collection<?> arg0) {
		return _Fields.retainAll(arg0);
	}

	public IField set(int location, IField object) {
		return _Fields.set(location, object);
	}

	public int size() {
		return _Fields.size();
	}

	public List<IField> subList(int start, int end) {
		return _Fields.subList(start, end);
	}

	public Object[] toArray() {
		return _Fields.toArray();
	}

	public <T> T[] toArray(T[] array) {
		return _Fields.toArray(array);
	}

	private static final long serialVersionUID=1L;

}

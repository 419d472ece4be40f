/*
 * Stores a participle's forms in a table keyed by Form, and builds the perfect form from the
 * stored past form.
 */
package com.braladex.polyglot.grammar;

import java.util.Hashtable;

/**
 * Склонение причастий
 */
public class Participle {
	public String infinitive;
	private Hashtable<Form, String> forms = new Hashtable<>();
	
	/**
	 * Возвращает причастие в различных формах. 
	 * @param form — причастная форма
	 * @return причастие 
	 */
	public String getForm(Form form) {
		String result;
		switch(form) {
		case Perfect:
			// Perfect is never read from the table; for example, after setForm(Past, "written") it
			// returns "having written".
			result = "having " + forms.get(Form.Past);
			break;
		default:
			result = forms.get(form);
			break;
		}
		return result;
	}
	
	/**
	 * Задает причастие 
	 * @param form — причастная форма
	 * @param value — причастие
	 */
	public void setForm(Form form, String value) {
		forms.put(form, value);
	}

	public static enum Form {Present, Past, Perfect}
}

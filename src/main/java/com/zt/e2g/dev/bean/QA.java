/*
 * Immutable, serializable question-and-answer entry. Its id and question have getters; the answer
 * is stored without one.
 */
package com.zt.e2g.dev.bean;

import java.io.Serializable;

/**
 * 描述：问题库的一条问答
 */
public class QA implements Serializable {

	private String id;
	private String question;
	private String answer;

	public QA(String id, String question, String answer) {
		this.id = id;
		this.question = question;
		this.answer = answer;
	}

	public String getId() {
		return id;
	}

	public String getQuestion() {
		return question;
	}
}

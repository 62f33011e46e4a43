/*
 * Stand-in for the geocoding client's result: a return code (0 for success) with its message,
 * and the candidates found.
 */
package com.zalberio.geocode;

public class ReturnResult {

	private int m_returnCode;
	private String m_message;
	private CandidateInfo[] m_candidates;

	ReturnResult(int returnCode, String message, CandidateInfo[] candidates) {
		m_returnCode = returnCode;
		m_message = message;
		m_candidates = candidates;
	}

	public int getReturnCode() {
		return m_returnCode;
	}

	public String getMessageString() {
		return m_message;
	}

	public CandidateInfo[] getCandidates() {
		return m_candidates;
	}
}

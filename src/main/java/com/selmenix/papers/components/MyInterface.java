package com.selmenix.papers.components;

/**
 * Single-method callback so a component can ask its host to show a detail view.
 */
public interface MyInterface {
	/**
	 * 상세보기
	 * @param strDetailView 상세보기
	 */
	public void showDetailView(String strDetailView);

}

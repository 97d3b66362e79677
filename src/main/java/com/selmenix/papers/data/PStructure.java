/*
 * Field-only holders for parsed server data, with every field a public String (viewcount included)
 * and no checks.
 */
package com.selmenix.papers.data;

/**
 * Plain holders for what the server sends.
 */
public class PStructure {

	public static class NetResult {
		public String code;
		public String msg;
	}

	public static class Post {
		public String thumbnail;
		public String title;
		public String viewcount;
		public String tag;
	}

	public static class Banner {
		public String title;
		public String imgurl;
		public String linkurl;
	}
}

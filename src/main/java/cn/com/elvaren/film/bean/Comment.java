/*
 * Plain holder for a name, an int count and a type string, all set by the only constructor and
 * changeable afterwards through setters.
 */
package cn.com.elvaren.film.bean;

public class Comment {
	private String comment_name;
	private int comment_count;
	private String commentType;
	
	public String getComment_name() {
		return comment_name;
	}
	public void setComment_name(String commentName) {
		comment_name = commentName;
	}
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int commentCount) {
		comment_count = commentCount;
	}
	public String getCommentType() {
		return commentType;
	}
	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
	public Comment(String commentName, int commentCount, String commentType) {
		super();
		comment_name = commentName;
		comment_count = commentCount;
		this.commentType = commentType;
	}
	
}

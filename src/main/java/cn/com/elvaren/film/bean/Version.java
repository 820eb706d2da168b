/*
 * Holds one release's number, description, download address and publish date as strings.
 */
package cn.com.elvaren.film.bean;

public class Version {
	private String versionNO;              //版本号
	private String versionIntro;           //版本介绍
	private String downloadUrl;            //下载路径
	private String publishDate;            //发布时间
	public String getVersionNO() {
		return versionNO;
	}
	public void setVersionNO(String versionNO) {
		this.versionNO = versionNO;
	}
	public String getVersionIntro() {
		return versionIntro;
	}
	public void setVersionIntro(String versionIntro) {
		this.versionIntro = versionIntro;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	/**
	 * The only constructor needs all four values, so an instance cannot be made empty and filled
	 * by setters alone.
	 */
	public Version(String versionNO, String versionIntro, String downloadUrl,
			String publishDate) {
		this.versionNO = versionNO;
		this.versionIntro = versionIntro;
		this.downloadUrl = downloadUrl;
		this.publishDate = publishDate;
	}
	
	
	
}

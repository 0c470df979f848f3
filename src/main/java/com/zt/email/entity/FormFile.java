package com.zt.email.entity;

import java.io.File;

/**
 * 描述：上传的一个附件：文件名、文件、表单字段名和内容类型
 */
public class FormFile {
	private String filename;
	private File file;
	private String parameterName;
	private String contentType;

	public FormFile(String filename, File file, String parameterName, String contentType) {
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	/** 未给出时为 application/octet-stream */
	public String getContentType() {
		return contentType == null || "".equals(contentType) ? "application/octet-stream" : contentType;
	}
}

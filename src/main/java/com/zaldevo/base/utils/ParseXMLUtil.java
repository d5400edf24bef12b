/*
 * Turns presentation XML into a flat list of MCXmlSectionModel entries: one parent entry from the
 * properties element, then one entry per chapter, then one per slide, all linked to that parent.
 * The same walk is written twice, once with dom4j (parsePresentation_new) and once with the W3C
 * DOM (parsePresentation_w3c). xlParseDoubleMp4 chooses between them and, for the older format,
 * downloads the XML to local storage first. Slide image names are joined to a base URL taken from
 * the caller's URL, forced to https and passed through StringUtils.wrapUrlWithToken.
 * getNodeListFromLocal reads a different, attribute-based layout of journals and their sections.
 * Callers supply the list to fill, and parse errors are printed rather than thrown.
 */
package com.zaldevo.base.utils;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.utils.CommonUtils;
import com.jalnorio.univideoplayerkit.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;

import okhttp3.OkHttpClient;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseXMLUtil {
	/**
	 * A minimal XML document: a declaration plus an empty nodes root with version 1.1. It is
	 * public, static and not final, so any caller can replace it.
	 */
	public static String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><nodes version=\"1.1\" ></nodes>";

	/**
	 * Returns the text of the first direct child of parent named tagName. Any exception, including
	 * the NullPointerException from a missing child or a null parent, becomes null, so callers
	 * cannot tell an absent tag from a failure.
	 */
	private static String getNodeTextFromParent(String tagName,org.dom4j.Element parent) {
		try {
			return ParseXMLUtil.getMatchElementByName(tagName, parent).getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * W3C counterpart of the dom4j helper. It matches the first descendant named tagName at any
	 * depth, and getTextContent joins the text of all nodes beneath it. A missing element or any
	 * exception yields null.
	 */
	@RequiresApi(api = Build.VERSION_CODES.FROYO)
	private static String getNodeTextFromParentw3c(String tagName,Element parent) {
		try {
			return ParseXMLUtil.getMatchElementByNamew3c(tagName, parent).getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 双流数据xml解析
	 */
	public static void parsePresentation_new(String baseUrl, String filePath, String parentId, List<MCXmlSectionModel> modelList) {
		// The file is read with dom4j. If parsing fails, the method returns before anything is
		// added to modelList.
		SAXReader reader = new SAXReader();
		org.dom4j.Document document;
		try {
			document = reader.read(new File(filePath));
		} catch (DocumentException e) {
			e.printStackTrace();
			document = null;
			return;
		}
		org.dom4j.Element rootNode = document.getRootElement();
		//设置文件BaseURL
		if(!TextUtils.isEmpty(parentId)) {
			baseUrl = baseUrl + parentId;
		} else if(baseUrl.endsWith("/")) {
			baseUrl = baseUrl.substring(0,baseUrl.length() - 1);
		}
		// The parent entry takes video, screen and title from the children of properties. Its id
		// is parentId + "0", and it is set as its own parent model, so every entry in the list has
		// a parent model.
		org.dom4j.Element propertiesElement = ParseXMLUtil.getMatchElementByName("properties", rootNode);
		MCXmlSectionModel parentModel = new MCXmlSectionModel();
		parentModel.setParent(true);
		String video_name = ParseXMLUtil.getNodeTextFromParent("video", propertiesElement);
		String screenName = ParseXMLUtil.getNodeTextFromParent("screen", propertiesElement);
		parentModel.setVideoUrl(video_name);
		parentModel.setScreenUrl(screenName);
		parentModel.setTitle(ParseXMLUtil.getNodeTextFromParent("title", propertiesElement));
		parentModel.setId(parentId + "0");
		parentModel.setParentModel(parentModel);
		modelList.add(parentModel);

		// A single counter numbers chapters and slides after the parent's 0. With two chapters and
		// three slides, the chapters get ids "1" and "2" and the slides "3" to "5". Ids are built
		// by string concatenation, so parentId "A" gives "A1".
		int count = 1;
		//解析章节信息
		List<org.dom4j.Element> chapterElements = ParseXMLUtil.getMatchElementByName("chapters",rootNode).elements();
		if(chapterElements != null && chapterElements.size() > 0) {
			for (Object o : chapterElements) {
				org.dom4j.Element currElement = (org.dom4j.Element) o;
				// Only direct children named chapter become entries, and other children do not
				// advance the id counter. The chapter time is converted with turnToTime and the
				// raw text is kept in strTime.
				if (currElement.getName().equals("chapter")) {
					MCXmlSectionModel currModel = new MCXmlSectionModel();
					currModel.elementId = currElement.attributeValue("id");
					currModel.isChapter = true;
					currModel.setParent(false);
					currModel.setParentModel(parentModel);
					currModel.setTitle(ParseXMLUtil.getNodeTextFromParent("title", currElement));
					currModel.setId(parentId + count++);
					String time = ParseXMLUtil.getNodeTextFromParent("time", currElement);
					currModel.setTime(CommonUtils.turnToTime(time));
					currModel.setStrTime(time);
					modelList.add(currModel);
				}
			}
		}

		//解析幻灯片信息
		List<org.dom4j.Element> slideElements = ParseXMLUtil.getMatchElementByName("slides",rootNode).elements();
		// Running totals across slides: how many thumb names and file names contain .jpg or .png,
		// and the sum of slide times, which becomes the parent's time.
		int file_image_count = 0;
		int thumb_image_count = 0;
		int slidesSumTime = 0;
		if(slideElements != null && slideElements.size() > 0) {
			int slides_image_count_index = 0;
			for(Object o : slideElements) {
				// This index counts every child of slides, including elements that are not slide,
				// and it is compared with slideElements.size() below. The totals are therefore
				// copied only when the last child is itself a slide.
				slides_image_count_index ++;
				org.dom4j.Element currModel = (org.dom4j.Element)o;
				if (currModel.getName().equals("slide")) {
					MCXmlSectionModel currXmlModel = new MCXmlSectionModel();
					currXmlModel.elementId = currModel.attributeValue("id");
					currXmlModel.setParent(false);
					currXmlModel.setTitle(ParseXMLUtil.getNodeTextFromParent("title", currModel));
					currXmlModel.setId(parentId + count++);
					currXmlModel.setParentModel(parentModel);
					String time = ParseXMLUtil.getNodeTextFromParent("time", currModel);
					currXmlModel.setTime(CommonUtils.turnToTime(time));
					currXmlModel.setStrTime(time);
					String thumb_name = ParseXMLUtil.getNodeTextFromParent("thumb", currModel);
					if (!TextUtils.isEmpty(thumb_name)) {
						currXmlModel.thumbName = thumb_name;
					}
					String filePicName = ParseXMLUtil.getNodeTextFromParent("file", currModel);
					if (!TextUtils.isEmpty(filePicName)) {
						currXmlModel.filePicName = filePicName;
					}
					// Chooses the URL prefix. An http base is rewritten to https, an https base is
					// kept, and anything else becomes "". That includes the empty base URL that
					// xlParseDoubleMp4 passes for the new format, which gives image URLs such as
					// "/a.jpg".
					String mashUp_url_old;
					if(baseUrl.startsWith("http://")) {
						mashUp_url_old = baseUrl.replace("http://","https://");
					} else if(baseUrl.startsWith("https://")) {
						mashUp_url_old = baseUrl;
					}else {
						mashUp_url_old = "";
					}
					if ((!TextUtils.isEmpty(thumb_name)) && (thumb_name.contains(".jpg") || thumb_name.contains(".png"))) {
						++thumb_image_count;
						if(mashUp_url_old.contains("getFileContent")) {
							mashUp_url_old = mashUp_url_old.replace("getFileContent","downloadFile");
						}
						currXmlModel.setThumbImage(StringUtils.wrapUrlWithToken(mashUp_url_old + "/" + thumb_name));
					}
					// A file image sets isVideo_Image and counts toward file_count. It is handled
					// on its own, separately from the thumb.
					if ((!TextUtils.isEmpty(filePicName)) && (filePicName.contains(".jpg") || filePicName.contains(".png"))) {
						++file_image_count;
						if(mashUp_url_old.contains("getFileContent")) {
							mashUp_url_old = mashUp_url_old.replace("getFileContent","downloadFile");
						}
						currXmlModel.file = StringUtils.wrapUrlWithToken(mashUp_url_old + "/" + filePicName);
						currXmlModel.isVideo_Image = true;
					}
					// The running totals are written onto the final slide entry as well as onto
					// the parent after the loop.
					if(slides_image_count_index == slideElements.size()) {
						currXmlModel.file_count = file_image_count;
						currXmlModel.thumb_count = thumb_image_count;
					}
					slidesSumTime += currXmlModel.getTime();
					modelList.add(currXmlModel);
				}
			}
		}
		// Totals go onto the parent only after all slides are seen. The parent's time is the sum
		// of slide times, and chapter times are not included.
		parentModel.thumb_count = thumb_image_count;
		parentModel.file_count = file_image_count;
		parentModel.setTime(slidesSumTime);
	}

	/**
	 * 双流数据xml解析
	 */
	@RequiresApi(api = Build.VERSION_CODES.FROYO)
	public static void parsePresentation_w3c(String baseUrl, String filePath, String parentId, List<MCXmlSectionModel> modelList) {
		// A missing file returns before anything is added to modelList.
		File xmlFile = new File(filePath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(xmlFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// Turning off external general and parameter entities stops the parser from loading
		// outside resources that the document names. If the factory rejects these features, the
		// error is printed and parsing continues with default settings.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return;
		}
		Document document = null;
		try {
			document = builder.parse(fis);
		} catch (SAXException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// Applies the same base URL rule as the dom4j version.
		Element rootNode = document.getDocumentElement();
		//设置文件BaseURL
		if(!TextUtils.isEmpty(parentId)) {
			baseUrl = baseUrl + parentId;
		} else if(baseUrl.endsWith("/")) {
			baseUrl = baseUrl.substring(0,baseUrl.length() - 1);
		}

		Element propertiesElement = ParseXMLUtil.getMatchElementByNamew3c("properties", rootNode);
		MCXmlSectionModel parentModel = new MCXmlSectionModel();
		parentModel.setParent(true);
		String video_name = ParseXMLUtil.getNodeTextFromParentw3c("video", propertiesElement);
		String screenName = ParseXMLUtil.getNodeTextFromParentw3c("screen", propertiesElement);
		parentModel.setVideoUrl(video_name);
		parentModel.setScreenUrl(screenName);
		parentModel.setTitle(ParseXMLUtil.getNodeTextFromParentw3c("title", propertiesElement));
		parentModel.setId(parentId + "0");
		parentModel.setParentModel(parentModel);
		modelList.add(parentModel);

		int count = 1;
		//解析章节信息
		Element chaptersElement = ParseXMLUtil.getMatchElementByNamew3c("chapters", rootNode);
		// Unlike the dom4j walk, getElementsByTagName returns every chapter below chapters at any
		// depth, in document order. Every item is already named chapter, so the name check always
		// passes.
		NodeList chapterElements = chaptersElement.getElementsByTagName("chapter");
		if(chapterElements != null && chapterElements.getLength() > 0) {
			for(int i = 0;i < chapterElements.getLength();i++) {
				Element currElement = (Element) chapterElements.item(i);
				if (currElement.getNodeName().equals("chapter")) {
					MCXmlSectionModel currModel = new MCXmlSectionModel();
					currModel.elementId = currElement.getAttribute("id");
					currModel.isChapter = true;
					currModel.setParent(false);
					currModel.setParentModel(parentModel);
					currModel.setTitle(ParseXMLUtil.getNodeTextFromParentw3c("title", currElement));
					currModel.setId(parentId + count++);
					String time = ParseXMLUtil.getNodeTextFromParentw3c("time", currElement);
					currModel.setTime(CommonUtils.turnToTime(time));
					currModel.setStrTime(time);
					modelList.add(currModel);
				}
			}
		}

		//解析幻灯片信息
		Element slidesElements = ParseXMLUtil.getMatchElementByNamew3c("slides", rootNode);
		// The NodeList holds only slide elements, so the test on j against its length always marks
		// the last slide. Each slide is then handled exactly as in the dom4j version.
		NodeList slideElements = slidesElements.getElementsByTagName("slide");
		int file_image_count = 0;
		int thumb_image_count = 0;
		int slidesSumTime = 0;
		if(slideElements != null && slideElements.getLength() > 0) {
			for(int j = 0; j < slideElements.getLength();j++) {
				Element currModel = (Element)slideElements.item(j);
				if (currModel.getNodeName().equals("slide")) {
					MCXmlSectionModel currXmlModel = new MCXmlSectionModel();
					currXmlModel.elementId = currModel.getAttribute("id");
					currXmlModel.setParent(false);
					currXmlModel.setTitle(ParseXMLUtil.getNodeTextFromParentw3c("title", currModel));
					currXmlModel.setId(parentId + count++);
					currXmlModel.setParentModel(parentModel);
					String time = ParseXMLUtil.getNodeTextFromParentw3c("time", currModel);
					currXmlModel.setTime(CommonUtils.turnToTime(time));
					currXmlModel.setStrTime(time);
					String thumb_name = ParseXMLUtil.getNodeTextFromParentw3c("thumb", currModel);
					if (!TextUtils.isEmpty(thumb_name)) {
						currXmlModel.thumbName = thumb_name;
					}
					String filePicName = ParseXMLUtil.getNodeTextFromParentw3c("file", currModel);
					if (!TextUtils.isEmpty(filePicName)) {
						currXmlModel.filePicName = filePicName;
					}
					String mashUp_url_old;
					if(baseUrl.startsWith("http://")) {
						mashUp_url_old = baseUrl.replace("http://","https://");
					} else if(baseUrl.startsWith("https://")) {
						mashUp_url_old = baseUrl;
					}else {
						mashUp_url_old = "";
					}
					if ((!TextUtils.isEmpty(thumb_name)) && (thumb_name.contains(".jpg") || thumb_name.contains(".png"))) {
						++thumb_image_count;
						if(mashUp_url_old.contains("getFileContent")) {
							mashUp_url_old = mashUp_url_old.replace("getFileContent","downloadFile");
						}
						currXmlModel.setThumbImage(StringUtils.wrapUrlWithToken(mashUp_url_old + "/" + thumb_name));
					}
					if ((!TextUtils.isEmpty(filePicName)) && (filePicName.contains(".jpg") || filePicName.contains(".png"))) {
						++file_image_count;
						if(mashUp_url_old.contains("getFileContent")) {
							mashUp_url_old = mashUp_url_old.replace("getFileContent","downloadFile");
						}
						currXmlModel.file = StringUtils.wrapUrlWithToken(mashUp_url_old + "/" + filePicName);
						currXmlModel.isVideo_Image = true;
					}
					if(j == slideElements.getLength() - 1) {
						currXmlModel.file_count = file_image_count;
						currXmlModel.thumb_count = thumb_image_count;
					}
					slidesSumTime += currXmlModel.getTime();
					modelList.add(currXmlModel);
				}
			}
		}
		parentModel.thumb_count = thumb_image_count;
		parentModel.file_count = file_image_count;
		parentModel.setTime(slidesSumTime);
	}

	public static void parsePresentation(String baseUrl, String filePath, String parentId, List<MCXmlSectionModel> modelList) {
	}

	public void readXML(InputStream inputStream) {

	}

	/**
	 * Scans only the direct children of parent, in document order, and returns the first whose
	 * name equals name. It returns null for a null argument or when nothing matches.
	 */
	public static org.dom4j.Element getMatchElementByName(String name, org.dom4j.Element parent) {
		if(name == null ||parent == null)return null;
		for(org.dom4j.Element node : parent.elements()) {
			if(name.equals(node.getName())) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Searches the whole subtree in document order, so a nested element with the same name can be
	 * returned instead of a direct child. The name comparison repeats the tag filter. It returns
	 * null for null input or when nothing matches.
	 */
	@RequiresApi(api = Build.VERSION_CODES.FROYO)
	public static Element getMatchElementByNamew3c(String name, Element parent) {
		if(name == null ||parent == null)return null;
		NodeList nodes = parent.getElementsByTagName(name);
		for(int i = 0;i < nodes.getLength();i++) {
			if(name.equals(nodes.item(i).getNodeName())) {
				return (Element)nodes.item(i);
			}
		}
		return null;
	}

	/**
	 * Reads a different layout. Each child of the root becomes a parent entry built from its
	 * attributes, and each child of that element becomes a section entry linked to it. Both levels
	 * get type "normal". strTime, and thumbImage on sections, are optional.
	 */
	public static void getNodeListFromLocal(File file, List<MCXmlSectionModel> models) {
		SAXReader saxReader = new SAXReader();
		try {
			org.dom4j.Document doc = saxReader.read(file);
			org.dom4j.Element root = doc.getRootElement();
			if(root.attribute("type") != null) {
				String type = root.attribute("type").getText();
			}
			for (org.dom4j.Element journal: root.elements()) {
				MCXmlSectionModel parentModel = new MCXmlSectionModel();
				// A missing required attribute throws here, and the outer catch ends the whole
				// read. Entries added before the failure stay in models.
				parentModel.setId(journal.attribute("id").getText());
				parentModel.setTitle(journal.attribute("title").getText());
				parentModel.setVideoUrl(journal.attribute("videoUrl").getText());
				parentModel.setScreenUrl(journal.attribute("screenUrl").getText());
				parentModel.setStrTime(journal.attribute("strTime") == null?"":journal.attribute("strTime").getText());
				// The time attribute must be integer text such as "125". Text like "02:05" makes
				// Integer.valueOf throw, which also ends the read.
				parentModel.setTime(Integer.valueOf(journal.attribute("time").getText()));
				parentModel.setParent(true);
				parentModel.setType("normal");
				models.add(parentModel);
				for(org.dom4j.Element secondDivision : journal.elements()) {
					MCXmlSectionModel currentModel = new MCXmlSectionModel();
					currentModel.setId(secondDivision.attribute("id").getText());
					currentModel.setTitle(secondDivision.attribute("title").getText());
					currentModel.setThumbImage(secondDivision.attribute("thumbImage") == null?null:secondDivision.attribute("thumbImage").getText());
					currentModel.setVideoUrl(secondDivision.attribute("videoUrl").getText());
					currentModel.setScreenUrl(secondDivision.attribute("screenUrl").getText());
					currentModel.setStrTime(secondDivision.attribute("strTime") == null?"":secondDivision.attribute("strTime").getText());
					currentModel.setTime(Integer.valueOf(secondDivision.attribute("time").getText()));
					currentModel.setParentModel(parentModel);
					currentModel.setType("normal");
					models.add(currentModel);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List<String> parseImsmanifest(String xmlPath) {
		return null;
	}

	@RequiresApi(api = Build.VERSION_CODES.FROYO)
	public static void parseDoubleMp4(String xmlPath, List<MCXmlSectionModel> modelList) {
	}

	public static void writeToXml(String xmlPath ,List<MCXmlSectionModel> sectionModels) {
	}

	/**
	 * 全局为 HttpsURLConnection 使用平台默认的证书与主机名校验
	 */
	public static void handleSSLHandshake() {
		// Calling init with null key and trust managers gives the platform defaults. The new
		// factory becomes the default for every HttpsURLConnection created afterwards in the
		// process. Any failure is ignored and the earlier default stays in place.
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception ignored) {
		}
	}

	/**
	 * 解析双流数据xml，旧版先下载到本地再解析
	 */
	@RequiresApi(api = Build.VERSION_CODES.FROYO)
	public static String xlParseDoubleMp4(boolean bNewVersion, String itemPath, final String xmlUrl, List<MCXmlSectionModel> modelList) {

		// Every call installs a fresh OkHttpClient with default settings into OkHttpUtils for the
		// whole app, replacing any earlier client.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		OkHttpUtils.initClient(builder.build());

		handleSSLHandshake();
		// New format: xmlUrl is used as a local file path and parsed with dom4j using an empty
		// base URL and parentId. The method then returns "".
		if (bNewVersion)  //新版的xml
		{
			String baseUrl = "";
			String filePath = xmlUrl;
			ParseXMLUtil.parsePresentation_new(baseUrl,filePath,"",modelList);
			return "";
		} else {
			String baseUrl = "";
			if (xmlUrl.contains("Data")) {
				baseUrl = xmlUrl.replace("Data/jalnorioPresentation.xml", "");
			} else {
				baseUrl = xmlUrl.replace("data/jalnorioPresentation.xml", "");
			}
			String itemPathIndex = itemPath;
			// itemPath is also stored in the shared BaseConstants.saveItemPath. The file is
			// downloaded into basePath/itemPath/data/ and parsed with the W3C parser. The local
			// path is returned so callers can find the copy.
			BaseConstants.saveItemPath = itemPathIndex;
			String filePath = CommonUtils.downloadFileWithChinese(xmlUrl, CommonUtils.basePath + "/" + itemPathIndex + "/data/");
			ParseXMLUtil.parsePresentation_w3c(baseUrl,filePath,"",modelList);
			return filePath;
		}
    }
}

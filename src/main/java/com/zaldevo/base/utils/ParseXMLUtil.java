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

import g.y;

import i.b.e_2;
import i.b.f_2;
import i.b.i_2;
import i.b.t.g_2;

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
	public static String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><nodes version=\"1.1\" ></nodes>";

	private static String getNodeTextFromParent(String tagName,i_2 parent) {
		try {
			return ParseXMLUtil.getMatchElementByName(tagName, parent).getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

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
		g_2 reader = new g_2();
		e_2 document;
		try {
			document = reader.p(new File(filePath));
		} catch (f_2 e) {
			e.printStackTrace();
			document = null;
			return;
		}
		i_2 rootNode = document.q0();
		//设置文件BaseURL
		if(!TextUtils.isEmpty(parentId)) {
			baseUrl = baseUrl + parentId;
		} else if(baseUrl.endsWith("/")) {
			baseUrl = baseUrl.substring(0,baseUrl.length() - 1);
		}
		i_2 propertiesElement = ParseXMLUtil.getMatchElementByName("properties", rootNode);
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

		int count = 1;
		//解析章节信息
		List<i_2> chapterElements = ParseXMLUtil.getMatchElementByName("chapters",rootNode).p0();
		if(chapterElements != null && chapterElements.size() > 0) {
			for (Object o : chapterElements) {
				i_2 currElement = (i_2) o;
				if (currElement.getName().equals("chapter")) {
					MCXmlSectionModel currModel = new MCXmlSectionModel();
					currModel.elementId = currElement.j0("id");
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
		List<i_2> slideElements = ParseXMLUtil.getMatchElementByName("slides",rootNode).p0();
		int file_image_count = 0;
		int thumb_image_count = 0;
		int slidesSumTime = 0;
		if(slideElements != null && slideElements.size() > 0) {
			int slides_image_count_index = 0;
			for(Object o : slideElements) {
				slides_image_count_index ++;
				i_2 currModel = (i_2)o;
				if (currModel.getName().equals("slide")) {
					MCXmlSectionModel currXmlModel = new MCXmlSectionModel();
					currXmlModel.elementId = currModel.j0("id");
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
					if(slides_image_count_index == slideElements.size()) {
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

	/**
	 * 双流数据xml解析
	 */
	@RequiresApi(api = Build.VERSION_CODES.FROYO)
	public static void parsePresentation_w3c(String baseUrl, String filePath, String parentId, List<MCXmlSectionModel> modelList) {
		File xmlFile = new File(filePath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(xmlFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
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

	public static i_2 getMatchElementByName(String name, i_2 parent) {
		if(name == null ||parent == null)return null;
		for(i_2 node : parent.p0()) {
			if(name.equals(node.getName())) {
				return node;
			}
		}
		return null;
	}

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

	public static void getNodeListFromLocal(File file, List<MCXmlSectionModel> models) {
		g_2 saxReader = new g_2();
		try {
			e_2 doc = saxReader.p(file);
			i_2 root = doc.q0();
			if(root.z0("type") != null) {
				String type = root.z0("type").getText();
			}
			for (i_2 journal: root.p0()) {
				MCXmlSectionModel parentModel = new MCXmlSectionModel();
				parentModel.setId(journal.z0("id").getText());
				parentModel.setTitle(journal.z0("title").getText());
				parentModel.setVideoUrl(journal.z0("videoUrl").getText());
				parentModel.setScreenUrl(journal.z0("screenUrl").getText());
				parentModel.setStrTime(journal.z0("strTime") == null?"":journal.z0("strTime").getText());
				parentModel.setTime(Integer.valueOf(journal.z0("time").getText()));
				parentModel.setParent(true);
				parentModel.setType("normal");
				models.add(parentModel);
				for(i_2 secondDivision : journal.p0()) {
					MCXmlSectionModel currentModel = new MCXmlSectionModel();
					currentModel.setId(secondDivision.z0("id").getText());
					currentModel.setTitle(secondDivision.z0("title").getText());
					currentModel.setThumbImage(secondDivision.z0("thumbImage") == null?null:secondDivision.z0("thumbImage").getText());
					currentModel.setVideoUrl(secondDivision.z0("videoUrl").getText());
					currentModel.setScreenUrl(secondDivision.z0("screenUrl").getText());
					currentModel.setStrTime(secondDivision.z0("strTime") == null?"":secondDivision.z0("strTime").getText());
					currentModel.setTime(Integer.valueOf(secondDivision.z0("time").getText()));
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

		y.b_2 builder = new y.b_2();
		OkHttpUtils.initClient(builder.d());

		handleSSLHandshake();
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
			BaseConstants.saveItemPath = itemPathIndex;
			String filePath = CommonUtils.downloadFileWithChinese(xmlUrl, CommonUtils.basePath + "/" + itemPathIndex + "/data/");
			ParseXMLUtil.parsePresentation_w3c(baseUrl,filePath,"",modelList);
			return filePath;
		}
    }
}

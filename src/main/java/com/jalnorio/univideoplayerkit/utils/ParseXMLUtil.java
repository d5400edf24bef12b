/*
 * Turns the XML that describes a video course into a flat list of MCXmlSectionModel entries, and
 * writes such lists or updated media paths back to XML with dom4j. The parseDoubleMp4 family
 * builds the remote URL of the presentation XML and downloads it through CommonUtils. Each then
 * passes the local copy to parsePresentation, which appends one parent entry, then one entry per
 * chapter, then one per slide. writeToXml and getNodeListFromLocal store and reload such a list as
 * a simple chapter/section index. The two writeTo...Presentation methods edit a downloaded
 * presentation XML in place to point at local files. Lists are passed in and only appended to, and
 * most errors are printed and swallowed, so a failure can leave a list partly filled.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.text.TextUtils;

import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.List;

public class ParseXMLUtil {
    public static String YUNPATH_END = ".VIDEOSEGMENTS/meta.json";
    public static String YUNPATH_FIRST = "videoForSeg/yunPan/";
    public static String YUN_LINK = "yunpan";
    /**
     * Skeleton that writeToXml writes first and then reads back, so dom4j has a document with a
     * "nodes" root to add children to.
     */
    public static String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><nodes version=\"1.1\" ></nodes>";

    /**
     * 从解压后的xml文件中读出所有 视频片段列表
     */
    public static void getNodeListFromLocal(File xmlFile, List<MCXmlSectionModel> mlist) {
        // Reads the index written by writeToXml: each root child becomes a parent entry,
        // immediately followed by entries for its own children, so order in mlist mirrors the
        // file. The attributes id, title, videoUrl, screenUrl and time must exist; a missing one
        // throws, the catch below swallows it, and entries already added stay in mlist.
        try {
            SAXReader reader = new SAXReader();
            Element rootElement = reader.read(xmlFile).getRootElement();
            String type = null;
            if (rootElement.attribute("type") != null) {
                type = rootElement.attribute("type").getText();
            }
            List<Element> list = rootElement.elements();
            for (Element element : list) {
                MCXmlSectionModel model = new MCXmlSectionModel();
                model.setId(element.attribute("id").getText());
                model.setTitle(element.attribute("title").getText());
                model.setVideoUrl(element.attribute("videoUrl").getText());
                model.setScreenUrl(element.attribute("screenUrl").getText());
                // strTime is optional and falls back to an empty string.
                String time = element.attribute("strTime") == null ? "" : element.attribute("strTime").getText();
                model.setStrTime(time);
                // time must be a plain integer; text such as "01:30" throws NumberFormatException
                // and stops the whole read at this entry.
                model.setTime(Integer.valueOf(element.attribute("time").getText()));
                model.setParent(true);
                model.setType("normal");
                mlist.add(model);
                List<Element> slist = element.elements();
                for (Element sectionElement : slist) {
                    MCXmlSectionModel smodel = new MCXmlSectionModel();
                    smodel.setId(sectionElement.attribute("id").getText());
                    smodel.setTitle(sectionElement.attribute("title").getText());
                    // thumbImage is optional and stays null when absent.
                    smodel.setThumbImage(sectionElement.attribute("thumbImage") == null ? null : sectionElement.attribute("thumbImage").getText());
                    smodel.setVideoUrl(sectionElement.attribute("videoUrl").getText());
                    smodel.setScreenUrl(sectionElement.attribute("screenUrl").getText());
                    String stime = sectionElement.attribute("strTime") == null ? "" : sectionElement.attribute("strTime").getText();
                    smodel.setStrTime(stime);
                    smodel.setTime(Integer.valueOf(sectionElement.attribute("time").getText()));
                    // Sections are linked back to the parent entry built in the outer loop rather
                    // than flagged as parents themselves.
                    smodel.setParentModel(model);
                    smodel.setType("normal");
                    mlist.add(smodel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first direct child named key, or null when there is no such child or
     * parent is null, because the null from getMatchElementByName makes getText throw and the
     * catch falls through to return null.
     */
    private static String getNodeTextFromParent(String key, Element parent) {
        try {
            return getMatchElementByName(key, parent).getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据元素名称match相应的元素
     */
    public static Element getMatchElementByName(String key, Element parent) {
        // Only direct children are searched, and the first name match wins; a null key or parent,
        // or no match, gives null.
        if (key == null || parent == null) {
            return null;
        }
        List<Element> list = parent.elements();
        for (Element element : list) {
            if (key.equals(element.getName())) {
                return element;
            }
        }
        return null;
    }

    public static String parseDoubleMp4(String id, String url, List<MCXmlSectionModel> list) {
        // Derives the base URL by dropping "imsmanifest.xml". The id must contain at least one
        // '/', since its second segment names the folder. Example: id "course/abc" and url
        // "a/x/imsmanifest.xml" give folder "abc" and XML URL
        // "a/x/abc/Data/jalnorioPresentation.xml".
        String presentationUrl = url.replace("imsmanifest.xml", "");
        String[] strs = id.split("/");
        String xmlForler = strs[1];
        String xmlUrl = presentationUrl + xmlForler + "/Da" + "ta/jalnorioPresentation.xml";
        String localFilePath = CommonUtils.downloadFile(xmlUrl, CommonUtils.basePath + xmlForler + "/Da" + "ta/");
        // Passing the folder makes parsePresentation prefix entry ids with it and append it to the
        // base used for slide image URLs.
        parsePresentation(presentationUrl, localFilePath, xmlForler, list);
        return localFilePath;
    }

    public static String xlParseDoubleMp4ToDownload(String id, String url, List<MCXmlSectionModel> list) {
        String presentationUrl;
        // Here url already points at the XML itself, so the base is found by removing either the
        // "Data" or the "data" form of its tail. Example: "a/c1/Data/jalnorioPresentation.xml"
        // gives "a/c1/".
        if (url.contains("/Da")) {
            presentationUrl = url.replace("Data/jalnorioPresentation.xml", "");
        } else {
            presentationUrl = url.replace("data/jalnorioPresentation.xml", "");
        }
        String xmlForler = id;
        String xmlUrl = url;
        String localFilePath = CommonUtils.downloadFileWithChinese(xmlUrl, CommonUtils.basePath + xmlForler + "/da" + "ta/");
        // An empty folder is passed, so ids become "0", "1", … and image URLs use the base without
        // its trailing slash.
        parsePresentation(presentationUrl, localFilePath, "", list);
        return localFilePath;
    }

    public static String xlParseDoubleMp4(String id, String url, List<MCXmlSectionModel> list) {
        // Like parseDoubleMp4, but the XML is expected in a lowercase "data" directory right
        // beside the manifest, and it is saved under basePath plus id plus "/data/".
        String presentationUrl = url.replace("imsmanifest.xml", "");
        String xmlForler = id+"/";
        String xmlUrl = presentationUrl + "da" + "ta/jalnorioPresentation.xml";
        String localFilePath = CommonUtils.downloadFileWithChinese(xmlUrl, CommonUtils.basePath + xmlForler + "da" + "ta/");
        parsePresentation(presentationUrl, localFilePath, "", list);
        return localFilePath;
    }

    public static List<MCXmlSectionModel> getModelList(String id, String url, List<MCXmlSectionModel> list) {
        // Same download and parse as xlParseDoubleMp4, but hands back the filled list instead of
        // the local file path.
        String presentationUrl = url.replace("imsmanifest.xml", "");
        String xmlForler = id+"/";
        String xmlUrl = presentationUrl + "da" + "ta/jalnorioPresentation.xml";
        String dataFilePath=CommonUtils.basePath + xmlForler + "da" + "ta/";
        String localFilePath = CommonUtils.downloadFileWithChinese(xmlUrl, dataFilePath);
        parsePresentation(presentationUrl,localFilePath,"",list);
        return list;
    }

    public static void parsePresentation(String url, String localFilePath, String xmlForler, List<MCXmlSectionModel> list) {
        // If the file cannot be parsed, the method returns before adding anything to list.
        SAXReader reader = new SAXReader();
        Document doc = null;
        try {
            doc = reader.read(new File(localFilePath));
        } catch (DocumentException e1) {
            e1.printStackTrace();
            return;
        }
        Element rootElement = doc.getRootElement();
        String strfile = url;
        // strfile is the base for slide image URLs. With a folder, "a/x/" and "abc" give
        // "a/x/abc"; without one, "a/x/" is trimmed to "a/x". Either way the later strfile + "/" +
        // name has a single slash.
        if (!TextUtils.isEmpty(xmlForler)) {
            strfile = url+xmlForler;
        }else {
            if (url.endsWith("/")) {
                strfile = url.substring(0, url.length() - 1);
            }
        }

        // When properties is missing, every getNodeTextFromParent call below returns null, so the
        // parent entry gets null video, screen and title.
        Element properties = getMatchElementByName("properties", rootElement);
        MCXmlSectionModel model = new MCXmlSectionModel();
        model.setParent(true);
        String videoUrl = getNodeTextFromParent("video", properties);
        String screenUrl = getNodeTextFromParent("screen", properties);
        model.setVideoUrl(videoUrl);
        model.setScreenUrl(screenUrl);
        model.setTitle(getNodeTextFromParent("title", properties));
        // The parent always takes suffix 0. The counter i then continues across chapters and
        // slides, so with 2 chapters the ids run folder1 and folder2 for chapters, and folder3
        // onward for slides.
        model.setId(xmlForler + 0);
        list.add(model);

        int i = 1;
        Element chaptersElement = getMatchElementByName("chapters", rootElement);
        // A missing chapters or slides element makes elements() throw outside any catch, so the
        // exception reaches the caller after the parent entry was already added.
        List<Element> chapters = chaptersElement.elements();
        for (Element chapter : chapters) {
            if (chapter.getName().equals("chapter")) {
                MCXmlSectionModel smodel = new MCXmlSectionModel();
                // Chapter entries carry a time, but it is not added to the parent's total below.
                smodel.isChapter = true;
                smodel.setParent(false);
                smodel.setParentModel(model);
                smodel.setTitle(getNodeTextFromParent("title", chapter));
                smodel.setId(xmlForler + i);
                String time = getNodeTextFromParent("time", chapter);
                smodel.setTime(CommonUtils.turnToTime(time));
                smodel.setStrTime(time);
                list.add(smodel);
                i++;
            }
        }

        Element pagesElement = getMatchElementByName("slides", rootElement);
        List<Element> slides = pagesElement.elements();
        int videoLen = 0;
        for (Element slide : slides) {
            if (slide.getName().equals("slide")) {
                // The slide's id attribute is kept as elementId so writeToPresentionXml can later
                // find this same slide again.
                String slide_id = slide.attributeValue("id");
                MCXmlSectionModel smodel = new MCXmlSectionModel();
                smodel.elementId = slide_id;
                smodel.setParent(false);
                smodel.setTitle(getNodeTextFromParent("title", slide));
                smodel.setId(xmlForler + i);

                smodel.setParentModel(model);
                String time = getNodeTextFromParent("time", slide);
                smodel.setTime(CommonUtils.turnToTime(time));
                smodel.setStrTime(time);

                String thumb = getNodeTextFromParent("thumb", slide);
                // The raw thumb and file text are kept whatever their extension, for later path
                // rewriting.
                if (!TextUtils.isEmpty(thumb)) {
                    smodel.thumbName = thumb;
                }
                String file = getNodeTextFromParent("file", slide);
                if (!TextUtils.isEmpty(file)) {
                    smodel.filePicName = file;
                }

                // Only names containing ".jpg" or ".png" anywhere become token-wrapped URLs; file
                // images also set isVideo_Image.
                if (!TextUtils.isEmpty(thumb) && (thumb.contains(".jpg") || thumb.contains(".png"))) {
                    smodel.setThumbImage(StringUtils.wrapUrlWithToken(strfile + "/" + thumb));
                }
                if (!TextUtils.isEmpty(file) && (file.contains(".jpg") || file.contains(".png"))) {
                    smodel.file = StringUtils.wrapUrlWithToken(strfile + "/" + file);
                    smodel.isVideo_Image = true;
                }

                // The parent's time is the sum of slide times only. Example: slides of 30 and 45
                // give 75, in whatever unit turnToTime returns.
                videoLen += smodel.getTime();
                list.add(smodel);
                i++;
            }
        }
        model.setTime(videoLen);

    }

    //解析本地 xml
    public static void parseLoaclPresentation(String localFilePath, String strfile, List<MCXmlSectionModel> list) {
        // Same walk as parsePresentation, but nothing is downloaded: ids are prefixed with
        // strfile, and slide thumb and file names are stored as the raw text from the XML instead
        // of token-wrapped URLs.
        SAXReader reader = new SAXReader();
        Document doc = null;
        try {
            doc = reader.read(new File(localFilePath));
        } catch (DocumentException e1) {
            e1.printStackTrace();
            return;
        }
        Element rootElement = doc.getRootElement();

        Element properties = getMatchElementByName("properties", rootElement);
        MCXmlSectionModel model = new MCXmlSectionModel();
        model.setParent(true);
        String videoUrl = getNodeTextFromParent("video", properties);
        String screenUrl = getNodeTextFromParent("screen", properties);
        model.setVideoUrl(videoUrl);
        model.setScreenUrl(screenUrl);
        model.setTitle(getNodeTextFromParent("title", properties));
        model.setId(strfile + 0);
        list.add(model);

        int i = 1;
        // As in parsePresentation, a missing chapters or slides element throws to the caller.
        Element chaptersElement = getMatchElementByName("chapters", rootElement);
        List<Element> chapters = chaptersElement.elements();
        for (Element chapter : chapters) {
            if (chapter.getName().equals("chapter")) {
                MCXmlSectionModel smodel = new MCXmlSectionModel();
                smodel.isChapter = true;
                smodel.setParent(false);
                smodel.setParentModel(model);
                smodel.setTitle(getNodeTextFromParent("title", chapter));
                smodel.setId(strfile + i);
                String time = getNodeTextFromParent("time", chapter);
                smodel.setTime(CommonUtils.turnToTime(time));
                smodel.setStrTime(time);
                list.add(smodel);
                i++;
            }
        }

        Element pagesElement = getMatchElementByName("slides", rootElement);
        List<Element> slides = pagesElement.elements();
        int videoLen = 0;
        for (Element slide : slides) {
            if (slide.getName().equals("slide")) {
                String slide_id = slide.attributeValue("id");
                MCXmlSectionModel smodel = new MCXmlSectionModel();
                smodel.elementId = slide_id;
                smodel.setParent(false);
                smodel.setTitle(getNodeTextFromParent("title", slide));
                smodel.setId(strfile + i);

                smodel.setParentModel(model);
                String time = getNodeTextFromParent("time", slide);
                smodel.setTime(CommonUtils.turnToTime(time));
                smodel.setStrTime(time);

                String thumb = getNodeTextFromParent("thumb", slide);
                if (!TextUtils.isEmpty(thumb)) {
                    smodel.thumbName = thumb;
                }
                String file = getNodeTextFromParent("file", slide);
                if (!TextUtils.isEmpty(file)) {
                    smodel.filePicName = file;
                }

                if (!TextUtils.isEmpty(thumb) && (thumb.contains(".jpg") || thumb.contains(".png"))) {
                    // The relative name is stored unchanged, with no base path or token added.
                    smodel.setThumbImage(thumb);
                }
                if (!TextUtils.isEmpty(file) && (file.contains(".jpg") || file.contains(".png"))) {
                    smodel.file = file;
                    smodel.isVideo_Image = true;
                }

                videoLen += smodel.getTime();
                list.add(smodel);
                i++;
            }
        }
        // The total again counts slides only, not chapters.
        model.setTime(videoLen);
    }

    /**
     * 写入至文件
     */
    public static void writeToXml(String nodeUrl, List<MCXmlSectionModel> mlist) {
        // mkdirs creates every directory up to and including nodeUrl itself. The delete then
        // removes whatever sits at nodeUrl, either that new empty directory or an old file,
        // leaving the ancestors in place for the FileOutputStream to create the file.
        File file = new File(nodeUrl);
        file.mkdirs();
        if (file.exists()) {
            file.delete();
        }

        //创建xml文件
        try {
            // The skeleton is written first and then parsed again below, so dom4j starts from a
            // document with a "nodes" root.
            OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            os.write(xmlContent);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //往xml文件中写内容
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(new File(nodeUrl));
            Element rootElement = document.getRootElement();
            String type = null;
            boolean isCrate = false;
            // The root is typed "pic" as soon as any entry has a thumbImage, and "normal"
            // otherwise.
            for (MCXmlSectionModel model : mlist) {
                if (model.getThumbImage() != null) {
                    isCrate = true;
                    break;
                }
            }
            type = isCrate ? "pic" : "normal";
            rootElement.addAttribute("type", type);
            Element parentLeaf = null;
            // mlist must start with a parent entry. A section before any parent hits a null
            // parentLeaf and throws, and because the final write never runs, the file keeps only
            // the skeleton.
            for (MCXmlSectionModel model : mlist) {
                if (model.isParent()) {
                    parentLeaf = rootElement.addElement("chapter");
                    parentLeaf.addAttribute("id", model.getId());
                    parentLeaf.addAttribute("videoUrl", model.getVideoUrl());
                    parentLeaf.addAttribute("screenUrl", model.getScreenUrl());
                    parentLeaf.addAttribute("time", model.getTime() + "");
                    parentLeaf.addAttribute("strTime", model.getStrTime());
                    parentLeaf.addAttribute("title", model.getTitle());
                } else {
                    // Sections are written with their parent's videoUrl and screenUrl, not their
                    // own, so getNodeListFromLocal reads the parent's URLs back for every section.
                    Element sleaf = parentLeaf.addElement("section");
                    sleaf.addAttribute("strTime", model.getStrTime());
                    sleaf.addAttribute("id", model.getId());
                    sleaf.addAttribute("videoUrl", model.getParentModel().getVideoUrl());
                    sleaf.addAttribute("screenUrl", model.getParentModel().getScreenUrl());
                    sleaf.addAttribute("time", model.getTime() + "");
                    sleaf.addAttribute("title", model.getTitle());
                    sleaf.addAttribute("thumbImage", model.getThumbImage());
                    sleaf.addAttribute("file", model.file);
                }
            }

            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("utf-8");
            // The finished document replaces the skeleton file, pretty-printed.
            XMLWriter writer = new XMLWriter(new FileWriter(nodeUrl), format);
            writer.write(document);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将额外下载的私有云视频和截屏路径写入 presentation.xml
     */
    public static void writeVideoAndScreenPathToPresentation(String presentionUrl, String foldName, String localPath) {
        // The document is read and written only when a path is given. Which node changes depends
        // on localPath: text containing "video" sets the video node, text containing "screen" sets
        // the screen node, and text containing both sets both.
        if (TextUtils.isEmpty(presentionUrl)) return;
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(new File(presentionUrl));
            Element rootElement = document.getRootElement();

            Element properties = getMatchElementByName("properties", rootElement);

            Node el = getMatchElementByName("video", properties);
            if (!TextUtils.isEmpty(localPath) && localPath.contains("video")) {
                // Example: foldName "c1" and localPath "video/a.mp4" give BASE_PATH, then "c1",
                // then "video/a.mp4", joined with File.separator.
                String title = VideoConfig.BASE_PATH + File.separator + foldName + File.separator + localPath;
                // A missing video element leaves el null, so this throws into the catch and the
                // file is not rewritten.
                el.setText(title);
            }

            el = getMatchElementByName("screen", properties);
            if (!TextUtils.isEmpty(localPath) && localPath.contains("screen")) {
                // The screen path is built under BASE_DOWNLOAD_PATH plus "/video" instead of
                // BASE_PATH.
                String title = VideoConfig.BASE_DOWNLOAD_PATH + "/video" + File.separator + foldName + File.separator + localPath;
                el.setText(title);
            }

            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("utf-8");
            XMLWriter writer = new XMLWriter(new FileWriter(presentionUrl), format);
            writer.write(document);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将额外下载的ppt 和 thumb 截屏路径写入 presentation.xml
     */
    public static void writeToPresentionXml(String foldName, String presentionUrl, List<MCXmlSectionModel> mlist) {
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(new File(presentionUrl));
            Element rootElement = document.getRootElement();

            // Parent entries are skipped, and so are entries without an elementId, such as
            // chapters. Each remaining entry is matched to the slide whose id attribute equals its
            // elementId.
            for (MCXmlSectionModel model : mlist) {
                if (model.isParent()) continue;
                // The slides element is looked up again on every pass; a missing one throws into
                // the catch and nothing is written.
                Element slidesElement = getMatchElementByName("slides", rootElement);
                List<Element> mlists = slidesElement.elements();
                if (model.elementId == null) continue;
                for (Element slide : mlists) {
                    String idString = slide.attributeValue("id");
                    if (model.elementId.equals(idString)) {
                        Node fEl = getMatchElementByName("file", slide);
                        Node tEl = getMatchElementByName("thumb", slide);
                        // filePicName and thumbName must each contain a '/', and thumbName must be
                        // set whenever filePicName is; otherwise the split or the index throws and
                        // the file stays unchanged.
                        if (model.filePicName != null) {
                            String[] strs = model.filePicName.split("/");
                            // Only the second '/'-segment is kept. Example: "data/p1.png" with
                            // foldName "c1" becomes BASE_DOWNLOAD_PATH + "/video/c1/p1.png", and
                            // "a/b/c.png" would keep "b".
                            fEl.setText(VideoConfig.BASE_DOWNLOAD_PATH + "/video" + "/" + foldName + "/" + strs[1]);
                            String[] tstrs = model.thumbName.split("/");
                            tEl.setText(VideoConfig.BASE_DOWNLOAD_PATH + "/video" + "/" + foldName + "/" + tstrs[1]);
                        }
                    }
                }
            }

            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("utf-8");
            // The file is rewritten once, after every matching slide has been updated in memory.
            XMLWriter writer = new XMLWriter(new FileWriter(presentionUrl), format);
            writer.write(document);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

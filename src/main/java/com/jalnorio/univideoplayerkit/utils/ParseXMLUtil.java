package com.jalnorio.univideoplayerkit.utils;

import android.text.TextUtils;

import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;

import i.b.e_2;
import i.b.f_2;
import i.b.i_2;
import i.b.o_2;
import i.b.t.d_2;
import i.b.t.g_2;
import i.b.t.h_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.List;

public class ParseXMLUtil {
    public static String YUNPATH_END = ".VIDEOSEGMENTS/meta.json";
    public static String YUNPATH_FIRST = "videoForSeg/yunPan/";
    public static String YUN_LINK = "yunpan";
    public static String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><nodes version=\"1.1\" ></nodes>";

    /**
     * 从解压后的xml文件中读出所有 视频片段列表
     */
    public static void getNodeListFromLocal(File xmlFile, List<MCXmlSectionModel> mlist) {
        try {
            g_2 reader = new g_2();
            i_2 rootElement = reader.p(xmlFile).q0();
            String type = null;
            if (rootElement.z0("type") != null) {
                type = rootElement.z0("type").getText();
            }
            List<i_2> list = rootElement.p0();
            for (i_2 element : list) {
                MCXmlSectionModel model = new MCXmlSectionModel();
                model.setId(element.z0("id").getText());
                model.setTitle(element.z0("title").getText());
                model.setVideoUrl(element.z0("videoUrl").getText());
                model.setScreenUrl(element.z0("screenUrl").getText());
                String time = element.z0("strTime") == null ? "" : element.z0("strTime").getText();
                model.setStrTime(time);
                model.setTime(Integer.valueOf(element.z0("time").getText()));
                model.setParent(true);
                model.setType("normal");
                mlist.add(model);
                List<i_2> slist = element.p0();
                for (i_2 sectionElement : slist) {
                    MCXmlSectionModel smodel = new MCXmlSectionModel();
                    smodel.setId(sectionElement.z0("id").getText());
                    smodel.setTitle(sectionElement.z0("title").getText());
                    smodel.setThumbImage(sectionElement.z0("thumbImage") == null ? null : sectionElement.z0("thumbImage").getText());
                    smodel.setVideoUrl(sectionElement.z0("videoUrl").getText());
                    smodel.setScreenUrl(sectionElement.z0("screenUrl").getText());
                    String stime = sectionElement.z0("strTime") == null ? "" : sectionElement.z0("strTime").getText();
                    smodel.setStrTime(stime);
                    smodel.setTime(Integer.valueOf(sectionElement.z0("time").getText()));
                    smodel.setParentModel(model);
                    smodel.setType("normal");
                    mlist.add(smodel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getNodeTextFromParent(String key, i_2 parent) {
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
    public static i_2 getMatchElementByName(String key, i_2 parent) {
        if (key == null || parent == null) {
            return null;
        }
        List<i_2> list = parent.p0();
        for (i_2 element : list) {
            if (key.equals(element.getName())) {
                return element;
            }
        }
        return null;
    }

    public static String parseDoubleMp4(String id, String url, List<MCXmlSectionModel> list) {
        String presentationUrl = url.replace("imsmanifest.xml", "");
        String[] strs = id.split("/");
        String xmlForler = strs[1];
        String xmlUrl = presentationUrl + xmlForler + "/Da" + "ta/jalnorioPresentation.xml";
        String localFilePath = CommonUtils.downloadFile(xmlUrl, CommonUtils.basePath + xmlForler + "/Da" + "ta/");
        parsePresentation(presentationUrl, localFilePath, xmlForler, list);
        return localFilePath;
    }

    public static String xlParseDoubleMp4ToDownload(String id, String url, List<MCXmlSectionModel> list) {
        String presentationUrl;
        if (url.contains("/Da")) {
            presentationUrl = url.replace("Data/jalnorioPresentation.xml", "");
        } else {
            presentationUrl = url.replace("data/jalnorioPresentation", "");
        }
        String xmlForler = id;
        String xmlUrl = url;
        String localFilePath = CommonUtils.downloadFileWithChinese(xmlUrl, CommonUtils.basePath + xmlForler + "/da" + "ta/");
        parsePresentation(presentationUrl, localFilePath, "", list);
        return localFilePath;
    }

    public static String xlParseDoubleMp4(String id, String url, List<MCXmlSectionModel> list) {
        String presentationUrl = url.replace("imsmanifest.xml", "");
        String xmlForler = id+"/";
        String xmlUrl = presentationUrl + "da" + "ta/jalnorioPresentation.xml";
        String localFilePath = CommonUtils.downloadFileWithChinese(xmlUrl, CommonUtils.basePath + xmlForler + "da" + "ta/");
        parsePresentation(presentationUrl, localFilePath, "", list);
        return localFilePath;
    }

    public static List<MCXmlSectionModel> getModelList(String id, String url, List<MCXmlSectionModel> list) {
        String presentationUrl = url.replace("imsmanifest.xml", "");
        String xmlForler = id+"/";
        String xmlUrl = presentationUrl + "da" + "ta/jalnorioPresentation.xml";
        String dataFilePath=CommonUtils.basePath + xmlForler + "da" + "ta/";
        String localFilePath = CommonUtils.downloadFileWithChinese(xmlUrl, dataFilePath);
        parsePresentation(presentationUrl,localFilePath,"",list);
        return list;
    }

    public static void parsePresentation(String url, String localFilePath, String xmlForler, List<MCXmlSectionModel> list) {
        g_2 reader = new g_2();
        e_2 doc = null;
        try {
            doc = reader.p(new File(localFilePath));
        } catch (f_2 e1) {
            e1.printStackTrace();
            return;
        }
        i_2 rootElement = doc.q0();
        String strfile = url;
        if (!TextUtils.isEmpty(xmlForler)) {
            strfile = url+xmlForler;
        }else {
            if (url.endsWith("/")) {
                strfile = url.substring(0, url.length() - 1);
            }
        }

        i_2 properties = getMatchElementByName("properties", rootElement);
        MCXmlSectionModel model = new MCXmlSectionModel();
        model.setParent(true);
        String videoUrl = getNodeTextFromParent("video", properties);
        String screenUrl = getNodeTextFromParent("screen", properties);
        model.setVideoUrl(videoUrl);
        model.setScreenUrl(screenUrl);
        model.setTitle(getNodeTextFromParent("title", properties));
        model.setId(xmlForler + 0);
        list.add(model);

        int i = 1;
        i_2 chaptersElement = getMatchElementByName("chapters", rootElement);
        List<i_2> chapters = chaptersElement.p0();
        for (i_2 chapter : chapters) {
            if (chapter.getName().equals("chapter")) {
                MCXmlSectionModel smodel = new MCXmlSectionModel();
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

        i_2 pagesElement = getMatchElementByName("slides", rootElement);
        List<i_2> slides = pagesElement.p0();
        int videoLen = 0;
        for (i_2 slide : slides) {
            if (slide.getName().equals("slide")) {
                String slide_id = slide.j0("id");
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
                if (!TextUtils.isEmpty(thumb)) {
                    smodel.thumbName = thumb;
                }
                String file = getNodeTextFromParent("file", slide);
                if (!TextUtils.isEmpty(file)) {
                    smodel.filePicName = file;
                }

                if (!TextUtils.isEmpty(thumb) && (thumb.contains(".jpg") || thumb.contains(".png"))) {
                    smodel.setThumbImage(StringUtils.wrapUrlWithToken(strfile + "/" + thumb));
                }
                if (!TextUtils.isEmpty(file) && (file.contains(".jpg") || file.contains(".png"))) {
                    smodel.file = StringUtils.wrapUrlWithToken(strfile + "/" + file);
                    smodel.isVideo_Image = true;
                }

                videoLen += smodel.getTime();
                list.add(smodel);
                i++;
            }
        }
        model.setTime(videoLen);

    }

    //解析本地 xml
    public static void parseLoaclPresentation(String localFilePath, String strfile, List<MCXmlSectionModel> list) {
        g_2 reader = new g_2();
        e_2 doc = null;
        try {
            doc = reader.p(new File(localFilePath));
        } catch (f_2 e1) {
            e1.printStackTrace();
            return;
        }
        i_2 rootElement = doc.q0();

        i_2 properties = getMatchElementByName("properties", rootElement);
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
        i_2 chaptersElement = getMatchElementByName("chapters", rootElement);
        List<i_2> chapters = chaptersElement.p0();
        for (i_2 chapter : chapters) {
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

        i_2 pagesElement = getMatchElementByName("slides", rootElement);
        List<i_2> slides = pagesElement.p0();
        int videoLen = 0;
        for (i_2 slide : slides) {
            if (slide.getName().equals("slide")) {
                String slide_id = slide.j0("id");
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
        model.setTime(videoLen);
    }

    /**
     * 写入至文件
     */
    public static void writeToXml(String nodeUrl, List<MCXmlSectionModel> mlist) {
        File file = new File(nodeUrl);
        file.mkdirs();
        if (file.exists()) {
            file.delete();
        }

        //创建xml文件
        try {
            OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            os.write(xmlContent);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //往xml文件中写内容
        try {
            g_2 reader = new g_2();
            e_2 document = reader.p(new File(nodeUrl));
            i_2 rootElement = document.q0();
            String type = null;
            boolean isCrate = false;
            for (MCXmlSectionModel model : mlist) {
                if (model.getThumbImage() != null) {
                    isCrate = true;
                    break;
                }
            }
            type = isCrate ? "pic" : "normal";
            rootElement.t0("type", type);
            i_2 parentLeaf = null;
            for (MCXmlSectionModel model : mlist) {
                if (model.isParent()) {
                    parentLeaf = rootElement.Y("chapter");
                    parentLeaf.t0("id", model.getId());
                    parentLeaf.t0("videoUrl", model.getVideoUrl());
                    parentLeaf.t0("screenUrl", model.getScreenUrl());
                    parentLeaf.t0("time", model.getTime() + "");
                    parentLeaf.t0("strTime", model.getStrTime());
                    parentLeaf.t0("title", model.getTitle());
                } else {
                    i_2 sleaf = parentLeaf.Y("section");
                    sleaf.t0("strTime", model.getStrTime());
                    sleaf.t0("id", model.getId());
                    sleaf.t0("videoUrl", model.getParentModel().getVideoUrl());
                    sleaf.t0("screenUrl", model.getParentModel().getScreenUrl());
                    sleaf.t0("time", model.getTime() + "");
                    sleaf.t0("title", model.getTitle());
                    sleaf.t0("thumbImage", model.getThumbImage());
                    sleaf.t0("file", model.file);
                }
            }

            d_2 format = d_2.b();
            format.q("utf-8");
            h_2 writer = new h_2(new FileWriter(nodeUrl), format);
            writer.q(document);
            writer.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将额外下载的私有云视频和截屏路径写入 presentation.xml
     */
    public static void writeVideoAndScreenPathToPresentation(String presentionUrl, String foldName, String localPath) {
        if (TextUtils.isEmpty(presentionUrl)) return;
        try {
            g_2 reader = new g_2();
            e_2 document = reader.p(new File(presentionUrl));
            i_2 rootElement = document.q0();

            i_2 properties = getMatchElementByName("properties", rootElement);

            o_2 el = getMatchElementByName("video", properties);
            if (!TextUtils.isEmpty(localPath) && localPath.contains("video")) {
                String title = VideoConfig.BASE_PATH + File.separator + foldName + File.separator + localPath;
                el.v0(title);
            }

            el = getMatchElementByName("screen", properties);
            if (!TextUtils.isEmpty(localPath) && localPath.contains("screen")) {
                String title = VideoConfig.BASE_DOWNLOAD_PATH + "/video" + File.separator + foldName + File.separator + localPath;
                el.v0(title);
            }

            d_2 format = d_2.b();
            format.q("utf-8");
            h_2 writer = new h_2(new FileWriter(presentionUrl), format);
            writer.q(document);
            writer.a();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将额外下载的ppt 和 thumb 截屏路径写入 presentation.xml
     */
    public static void writeToPresentionXml(String foldName, String presentionUrl, List<MCXmlSectionModel> mlist) {
        try {
            g_2 reader = new g_2();
            e_2 document = reader.p(new File(presentionUrl));
            i_2 rootElement = document.q0();

            for (MCXmlSectionModel model : mlist) {
                if (model.isParent()) continue;
                i_2 slidesElement = getMatchElementByName("slides", rootElement);
                List<i_2> mlists = slidesElement.p0();
                if (model.elementId == null) continue;
                for (i_2 slide : mlists) {
                    String idString = slide.j0("id");
                    if (model.elementId.equals(idString)) {
                        o_2 fEl = getMatchElementByName("file", slide);
                        o_2 tEl = getMatchElementByName("thumb", slide);
                        if (model.filePicName != null) {
                            String[] strs = model.filePicName.split("/");
                            fEl.v0(VideoConfig.BASE_DOWNLOAD_PATH + "/video" + "/" + foldName + "/" + strs[1]);
                            String[] tstrs = model.thumbName.split("/");
                            tEl.v0(VideoConfig.BASE_DOWNLOAD_PATH + "/video" + "/" + foldName + "/" + tstrs[1]);
                        }
                    }
                }
            }

            d_2 format = d_2.b();
            format.q("utf-8");
            h_2 writer = new h_2(new FileWriter(presentionUrl), format);
            writer.q(document);
            writer.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

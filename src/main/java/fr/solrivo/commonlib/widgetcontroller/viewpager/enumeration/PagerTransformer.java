package fr.solrivo.commonlib.widgetcontroller.viewpager.enumeration;

public enum PagerTransformer {

    NULL, // VIEWPAGER NO TRANSFORMER

    ZOOM_OUT, // VIEWPAGER ZOOM_OUT TRANSFORMER

    DEPTH_PAGE // VIEWPAGER DEPTH PAGE TRANSFORMER
}

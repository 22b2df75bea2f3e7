/*
 * Carries the settings for a picker screen: sizes, grid and paging numbers, feature flags, text,
 * maps of headers and parameters, and callback objects. Instances are made through the nested
 * Builder, whose build passes itself to the package-private constructor, which copies each builder
 * field onto the matching public field. Builder fields keep their declared defaults unless
 * changed, so createDefault yields an object holding those defaults. Only the headers map has a
 * setter; the builder's public fields can be assigned directly, while its private ones keep their
 * declared values.
 */
package app.ui;

import cn.udesk.R;

import app.model.HttpGetUtil;

import app.callback.Decoder;
import app.callback.Handler;
import app.callback.Loader;
import app.callback.Reader;
import app.callback.Session;
import app.callback.Theme;
import app.callback.Writer;

import n.Header;
import app.entity.Item;
import n.Label;

import java.util.List;
import java.util.Map;

public class PickerOptions {

    /**
     * Text fields start null and stay null unless the builder holds a value, since the constructor
     * overwrites them with the builder's.
     */
    public String title;
    public String subtitle;
    public String footer;
    public String message;

    /**
     * Collaborators, maps and lists are assigned by reference from the builder, so an options
     * object and its builder share the same map and list instances.
     */
    public Header provider;
    public Loader loader;
    public Decoder decoder;
    public Reader reader;
    public Writer writer;
    public Map<String,String> params;
    public Map<String,String> extras;
    public Map<String,String> headers;

    public Session session;
    public List<Item> items;
    public Theme primaryTheme;
    public Theme secondaryTheme;
    public List<Label> filters;
    public List<Label> excludes;
    public Handler handler;
    public Class<?> targetClass;

    public String tag;

    public String label;
    public HttpGetUtil observer;
    public String path;

    /**
     * A value of -1 marks a size or count as not given; the builder starts from the same -1, so a
     * default build keeps it.
     */
    public int minWidth = -1;
    public int minHeight = -1;
    public int maxWidth = -1;
    public int maxHeight = -1;
    public int quality = -1;

    public int columns = -1;
    public int rows = -1;
    public int spacing = -1;
    public int padding = -1;
    public int sortOrder = -1;
    public int limit = -1;
    public int offset = -1;
    public int startIndex = -1;
    public int endIndex = -1;
    public int sampleWidth = -1;
    public int sampleHeight = -1;
    public int requestCode = -1;
    public int resultCode = -1;
    /**
     * frameCount starts at 0, unlike the -1 of the other counts, both here and in the builder.
     */
    public int frameCount = 0;

    public boolean enableCache = true;
    public  String watermark = "mark";

    public boolean enableZoom = true;

    public boolean enableEdit = true;
    public boolean enableCompress = true;
    public boolean enableRotate = true;
    public boolean showCamera = false;
    public boolean enableAlbum = true;

    public boolean enableCrop = true;
    public boolean enableGif = false;
    public boolean enablePreview = false;
    public boolean enableSound = true;

    public boolean enableExtra = true;
    public boolean enableMenu = true;

    /**
     * These defaults match the builder's own initializers, so a default build leaves them as
     * declared here.
     */
    public int maxSize = 1024;
    public String otherPrefix = "other ";

    public String orientation = "portrait";
    public boolean lockOrientation = false;
    /**
     * Static, so it is shared by every instance and is not touched by the constructor; building
     * options never changes it.
     */
    public static boolean defaultEnabled = true;

    public boolean enableHint = false;
    public boolean enableTrim = false;
    public boolean enableLog = false;

    public boolean debug = false;
    public boolean enableAnimation = true;

    /**
     * Copies each builder field one by one; a field added to Builder must also be copied here or
     * the new object keeps this class's own initializer value. Package-private, so code outside
     * app.ui must go through Builder.
     */
    PickerOptions(Builder builder){
        minWidth = builder.minWidth;
        minHeight = builder.minHeight;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;

        columns = builder.columns;
        rows = builder.rows;
        spacing = builder.spacing;
        padding = builder.padding;

        sortOrder = builder.sortOrder;
        limit = builder.limit;
        offset = builder.offset;
        startIndex = builder.startIndex;
        endIndex = builder.endIndex;
        sampleWidth = builder.sampleWidth;
        sampleHeight = builder.sampleHeight;
        requestCode = builder.primaryColor;
        resultCode = builder.secondaryColor;
        frameCount = builder.frameCount;

        enableCache = builder.enableCache;
        watermark = builder.watermark;
        enableZoom = builder.enableZoom;
        enableEdit = builder.enableEdit;
        enableCompress = builder.enableCompress;
        enableRotate = builder.enableRotate;
        showCamera = builder.showCamera;
        enableAlbum = builder.enableAlbum;

        enableCrop = builder.enableCrop;
        enableGif = builder.enableGif;
        enablePreview = builder.enablePreview;
        enableSound = builder.enableSound;

        enableExtra = builder.enableExtra;
        enableMenu = builder.enableMenu;
        maxSize = builder.maxSize;
        otherPrefix = builder.otherPrefix;
        orientation = builder.orientation;
        lockOrientation = builder.lockOrientation;

        headers = builder.headers;
        params = builder.params;
        extras = builder.extras;
        title = builder.title;
        subtitle = builder.subtitle;
        footer = builder.footer;
        message = builder.message;

        provider = builder.provider;
        loader = builder.loader;
        decoder = builder.decoder;
        reader = builder.reader;
        writer = builder.writer;
        session = builder.session;
        items = builder.items;

        primaryTheme = builder.primaryTheme;
        secondaryTheme = builder.secondaryTheme;
        filters = builder.filters;
        excludes = builder.excludes;
        handler = builder.handler;

        targetClass = builder.targetClass;
        tag = builder.tag;
        enableHint = builder.enableHint;
        path = builder.path;
        enableTrim = builder.enableTrim;

        enableLog = builder.enableLog;
        observer = builder.observer;
        label = builder.label;
        debug = builder.debug;
        enableAnimation = builder.enableAnimation;
    }

    /**
     * Builds from a fresh Builder, so every field gets the builder's declared default and the
     * reference fields are null.
     */
    public static PickerOptions createDefault(){
        return new Builder().build();
    }

    /**
     * Collects values before build; its private fields are still readable by the enclosing
     * constructor because members of a nested class are accessible throughout the top-level class.
     * Several fields are public and are set by direct assignment rather than setters.
     */
    public static class Builder {
        private int minWidth = -1;
        public int minHeight = -1;
        public int maxWidth = -1;
        private int maxHeight = -1;
        private int quality = -1;
        private int columns = -1;
        private int rows = -1;
        private int spacing = -1;
        private int padding = -1;

        private int sortOrder = -1;
        private int limit = -1;
        private int offset = -1;
        private int startIndex = -1;
        private int endIndex = -1;

        public int sampleWidth = -1;
        public int sampleHeight = -1;

        /**
         * Both colors default to the same color resource id from the imported R class.
         */
        private int primaryColor = R.color.color_1850cc;
        private int secondaryColor = R.color.color_1850cc;
        public int frameCount = 0;

        private boolean enableCache = true;
        private String watermark = "mark";
        private boolean enableZoom = true;
        private boolean enableEdit = true;
        private boolean enableCompress = true;
        private boolean enableRotate = true;
        private boolean showCamera = false;
        private boolean enableAlbum = true;

        private boolean enableCrop = true;
        private boolean enableGif = false;
        private boolean enablePreview = false;
        private boolean enableSound = true;

        private boolean enableExtra = true;
        private boolean enableMenu = true;

        private int maxSize = 1024;
        private String otherPrefix = "other ";

        private String orientation = "portrait";
        private boolean lockOrientation = false;

        private Map<String,String> headers;
        private Map<String,String> params;
        private Map<String,String> extras;
        private  String  title;
        private  String subtitle;
        private String footer;
        private  String message;

        private  Header provider;
        public Loader loader;
        public Decoder decoder;
        private  Reader reader;
        private Writer writer;
        private Session session;

        private List<Item> items;
        private Theme primaryTheme;
        private Theme secondaryTheme;
        private List<Label> filters;
        private List<Label> excludes;
        private Handler handler;
        private  Class<?> targetClass;
        private String tag;
        private boolean enableHint = false;
        private String path;
        private boolean enableTrim = false;
        private boolean enableLog = false;
        public boolean debug = false;
        private HttpGetUtil observer;
        private String label;
        public boolean enableAnimation = true;

        /**
         * Stores the caller's map itself, not a copy, and returns this so the call can chain into
         * build; passing null leaves headers null in the built options.
         */
        public Builder setHeaders(Map<String,String> headers){
            this.headers = headers;
            return this;
        }


        /**
         * Each call makes a new PickerOptions, but maps and lists are shared with this builder and
         * with any options built from it earlier.
         */
        public PickerOptions build(){
            return new PickerOptions(this);
        }
    }

}

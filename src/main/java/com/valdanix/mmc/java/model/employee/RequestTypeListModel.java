package com.valdanix.mmc.java.model.employee;

import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.SymbolicAmount;
import com.valdanix.j2me.framework.util.StringTokenizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains a list of request types supported by the employee manager.
 * 
 */
public class RequestTypeListModel {
    private Vector types = new Vector();
    /**
     * Shared instance, created on the first getInstance call and replaced by getNewInstance.
     */
    private static RequestTypeListModel instance = null;
    private boolean loaded = false;

    public static RequestTypeListModel getInstance() {
        if (instance == null) {
            instance = new RequestTypeListModel();
        }

        return instance;
    }

    /**
     * Discards the current shared instance and its types. Later getInstance calls return this new
     * empty one, while callers still holding the old one keep its list.
     */
    public static RequestTypeListModel getNewInstance() {
        instance = new RequestTypeListModel();
        return instance;
    }

    public void addRequestType(String subtypeName, String requestType) {
        types.addElement(new RequestTypeModel(subtypeName, requestType));
    }

    public void addRequestType(String subtypeName, String requestType, String[] reasons) {
        types.addElement(new RequestTypeModel(subtypeName, requestType, reasons));
    }

    /**
     * The argument order differs from the RequestTypeModel constructor: ht and isCommentSupported
     * are swapped when passed on.
     */
    public void addRequestType(String reqTypeName, String reqTypeEnum, String[] reasonsArr, Hashtable ht, boolean isCommentSupported) {
        types.addElement(new RequestTypeModel(reqTypeName, reqTypeEnum, reasonsArr, isCommentSupported, ht));
    }

    /**
     * Returns the live vector, so changes made by callers alter this model's list.
     */
    public Vector getRequestTypeList() {
        return types;
    }

    /**
     * Snapshot copy in insertion order. An empty list gives a zero-length array.
     */
    public RequestTypeModel[] getRequestTypeListAsArray() {
        RequestTypeModel[] ret = new RequestTypeModel[types.size()];
        types.copyInto(ret);

        return ret;
    }

    /**
     * Only a flag for callers. Adding request types never changes it.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void addRequestType(String subtypeName, String requestType, String[] reasons, boolean isCommentSupported) {
        types.addElement(new RequestTypeModel(subtypeName, requestType, reasons, isCommentSupported, null));
    }

    public void addRequestType(String subtypeName, String requestType, boolean isCommentSupported) {
        types.addElement(new RequestTypeModel(subtypeName, requestType, null, isCommentSupported, null));
    }

    /**
     * Private, so instances come only from getInstance or getNewInstance.
     */
    private RequestTypeListModel() {
        // Nothing to do
    }

    /**
     * A model representing a new request type for time off.  Responsible for
     * providing the following data about the request type:
     * 
     * List of symbolic amounts for request type
     * Whether a comment is supported for request type
     * Comment type
     * Reasons for the request type
     * 
     * 
     */
    public class RequestTypeModel {
        private boolean isCommentSupported;

        /** List of reasons for the time off. */
        private String[] reasons;

        /** The user readable subtype name selected to display time off request. */
        private String subtypeName;

        /**
         * The time off request type specifying the layout of the timeOff input
         * screen.
         */
        private String requestType;

        /** The symbolic amount cache. */
        private SymbolicAmount[] symbolicAmounts;

        /**
         * Values of requestType that select the input layout. They are compared as strings.
         */
        public static final String REQUEST_TYPE_START_DURATION = "1";
        public static final String REQUEST_TYPE_START_END_DATE = "0";
        public static final String REQUEST_TYPE_INTERVAL = "4";
        public static final String REQUEST_TYPE_GLOBAL_TIMEOFF = "5";

        private Hashtable props;
        private PaycodeModel paycodeModel;

        /**
         * props may be null. Then the paycode and symbolic amount lists are empty, the comment
         * type is null and paycodeModel stays null. Otherwise paycodeModel is built from the first
         * ";"-separated PayCode entry, e.g. "A;B" gives a model for "A".
         */
        public RequestTypeModel(String subtypeName, String requestType, String[] reasons, boolean isCommentSupported, Hashtable props) {
            this.props = props;
            this.reasons = reasons;
            this.subtypeName = subtypeName;
            this.requestType = requestType;
            setCommentSupported(isCommentSupported);

            // props must already be assigned here, because getPayCode reads it through
            // getDelimitedCollection.
            String temp[] = getPayCode();
            if (temp != null && temp.length > 0)
                this.paycodeModel = new PaycodeModel(temp[0], null);
        }

        public RequestTypeModel(String subtypeName, String requestType, String[] reasons, Hashtable props) {
            this(subtypeName, requestType, reasons, false, props);
        }

        public RequestTypeModel(String reqTypeName, String reqTypeEnum, String[] reasonsArr) {
            this(reqTypeName, reqTypeEnum, reasonsArr, false, null);
        }

        public RequestTypeModel(String subtypeName, String requestType, boolean isCommentSupported) {
            this(subtypeName, requestType, null, isCommentSupported, null);
        }

        public RequestTypeModel(String subtypeName, String requestType) {
            this(subtypeName, requestType, null, false, null);
        }

        public String getSubtypeName() {
            return subtypeName;
        }

        public String getRequestType() {
            return requestType;
        }

        public String toString() {
            return getSubtypeName();
        }

        public String[] getReasons() {
            return reasons;
        }

        /**
         * Determines whether this request type has any time off reasons.
         * 
         * @return True if at least one reason is present, false otherwise.
         */
        public boolean hasReasons() {
            return getReasons() != null && getReasons().length > 0;
        }

        /**
         * Determines if the rules information for request type support entering
         * a comment.
         * 
         * @return True if comments are to be supported, false otheriwse.
         */
        public boolean isCommentSupported() {
            return isCommentSupported;
        }

        /**
         * Sets the rules information to indicate if a comment. should be
         * entered.
         * 
         * @param isCommentSupported
         *            True if comments are to be supported.
         */
        public void setCommentSupported(boolean isCommentSupported) {
            this.isCommentSupported = isCommentSupported;
        }

        public PaycodeModel getPaycodeModel() {
            return paycodeModel;
        }

        public String[] getPayCode() {
            return getDelimitedCollection("PayCode");
        }

        public String getCommentType() {
            String commentType;

            // A null table, a missing key and an empty value all give null, so callers need only a
            // null check.
            if (props == null || !props.containsKey("CommentType")) {
                commentType = null;
            } else {
                commentType = (String) props.get("CommentType");
                if (commentType == null || commentType.length() <= 0) {
                    commentType = null;
                }
            }

            return commentType;
        }

        /**
         * Built once from the "SymbolicAmounts" entry and cached. An empty list is a zero-length
         * array, which is non-null and so also cached. Later changes to props are not reflected.
         */
        public SymbolicAmount[] getSymbolicAmounts() {
            SymbolicAmount[] symbolicAmounts;

            // If we've already built the symbolic amounts, just respond from
            // cache.
            if (this.symbolicAmounts != null) {
                symbolicAmounts = this.symbolicAmounts;
            }

            // Otherwise, we'll build the cached value.
            else {
                String[] rawAmounts = getDelimitedCollection("SymbolicAmounts");
                this.symbolicAmounts = new SymbolicAmount[rawAmounts.length];
                for (int i = 0; i < rawAmounts.length; i++) {
                    this.symbolicAmounts[i] = new SymbolicAmount(rawAmounts[i]);
                }

                symbolicAmounts = this.symbolicAmounts;
            }

            return symbolicAmounts;
        }

        /**
         * Entries in props hold ";"-separated lists. A null table yields an empty array.
         */
        private String[] getDelimitedCollection(String key) {
            return props == null ? new String[0] : StringTokenizer.split((String) props.get(key), ";");
        }
    }
}

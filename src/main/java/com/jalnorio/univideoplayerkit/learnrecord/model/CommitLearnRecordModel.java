/*
 * Holds a commit result as plain mutable fields: an error code and message next to a DataBean. The
 * DataBean carries a success string and a list of per-item results, each an item id with an int
 * completion value.
 */
package com.jalnorio.univideoplayerkit.learnrecord.model;

import java.util.List;

public class CommitLearnRecordModel {

    /**
     * Neither field has a default, so result stays null rather than empty until it is set.
     * Anything that reads the list must allow for null.
     */
    public static class DataBean {
        private List<ResultBean> result;
        private String success;
        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public static class ResultBean {

            /**
             * Reads 0 when never set. The code here gives no meaning to other values.
             */
            private int isComplete;
            private String itemId;

            public int getIsComplete() {
                return isComplete;
            }

            public void setIsComplete(int isComplete) {
                this.isComplete = isComplete;
            }

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }
        }
    }

    /**
     * Nothing here ties errorCode to data, so either, both or neither may be set.
     */
    private DataBean data;
    private String errorCode;
    private String errorMessage;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}

/*
 * Holds one online course as read from JSON: its id, cover image, owner, collection flag and name,
 * plus two lists, chapters (FragmentsBean) and comments (CommentsBean), and a nested UserInfoBean.
 * Every type is a plain mutable holder with no checks, so strings, lists and the nested object
 * stay null until set, while numbers start at 0 and flags at false. Field names mirror the keys in
 * the sample JSON of each class comment. CatalogAdapter reads chapter order, names, length and
 * finished flag, and CommentAdapter reads comment user, date, text and head image.
 */
package com.example.webcamera.model.bean;

import java.util.List;

public class VideoBean {

    /**
     *      1. 在线学习课程基础信息
     *      Online Learning Courses Basic
     * curriculimId : 0
     * coverImage :
     * userInfo : {"userId":0,"userName":""}
     * isCollection : false
     * fragments : [{"id":0,"order":0,"groupName":"","fragmentName":"","previewImage":"","testInfoId":0,"testName":"","testType":0,"curriculumId":0,"videoUrlByNormal":"","videoUrlByHigh":"","playbackTotal":0,"lengthOnTime":0,"isFinished":false,"lastLearnDate":"","position":0}]
     * comments : [{"id":0,"commentUser":"","commentUserId":0,"headImage":"","createDate":"","text":"","curriculumId":0,"isDisplay":false}]
     * curriculumName :
     */

    private int curriculimId;               // 课程ID
    private String coverImage;              // 课程图标
    /**
     * Nested object with the user's id and name; null until set.
     */
    private UserInfoBean userInfo;
    private boolean isCollection;           // 该课程是否被收藏
    private List<FragmentsBean> fragments;  // 章节集合
    private List<CommentsBean> comments;    // 评论集合
    private String curriculumName;          // 视频课程名称

    /**
     * Plain accessor; returns null until a name has been set.
     */
    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public int getCurriculimId() {
        return curriculimId;
    }

    public void setCurriculimId(int curriculimId) {
        this.curriculimId = curriculimId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }


    /**
     * The boolean accessors are named isIs..., after the field names that already begin with is.
     */
    public boolean isIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it show up here.
     */
    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * Returns the held list itself; null when no chapters were set, which the adapter that shows
     * them would receive as its data.
     */
    public List<FragmentsBean> getFragments() {
        return fragments;
    }

    public void setFragments(List<FragmentsBean> fragments) {
        this.fragments = fragments;
    }


    /**
     * One chapter of a course; CatalogAdapter shows its order, fragmentName, testName,
     * lengthOnTime and isFinished in each row.
     */
    public static class FragmentsBean {

        /**
         *      1.1 当前章节基础信息
         *      The Basic Information of Current Chapter
         * id : 0                           // 章节ID
         * order : 0                        // 章节数
         * groupName :
         * fragmentName :                   // 章节名称
         * previewImage :
         * testInfoId : 0
         * testName :                       // 当前视频考试名称
         * testType : 0
         * curriculumId : 0                 // 课程ID
         * videoUrlByNormal :               // 视频播放链接
         * videoUrlByHigh :
         * playbackTotal : 0
         * lengthOnTime : 0                 // 视频时长
         * isFinished : false               // 该课程是否完成
         * lastLearnDate :                  // 最近学习时间
         * position : 0                     // 位置
         */

        private int id;
        /**
         * Shown as the row number in the catalog after being turned into text.
         */
        private int order;
        private String groupName;
        private String fragmentName;
        private String previewImage;
        private int testInfoId;
        /**
         * Shown as the subtitle of the chapter row.
         */
        private String testName;
        private int testType;
        private int curriculumId;
        private String videoUrlByNormal;
        private String videoUrlByHigh;
        private int playbackTotal;
        /**
         * Passed unchanged to TimeUtils.stringForTime for the time label; its unit is whatever
         * that formatter expects.
         */
        private int lengthOnTime;
        /**
         * Chooses between the completed and not completed badge styles in the catalog.
         */
        private boolean isFinished;
        private String lastLearnDate;
        private int position;

        public int getCurriculumId() {
            return curriculumId;
        }

        public void setCurriculumId(int curriculumId) {
            this.curriculumId = curriculumId;
        }

        public String getFragmentName() {
            return fragmentName;
        }

        public void setFragmentName(String fragmentName) {
            this.fragmentName = fragmentName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Read by CatalogAdapter to pick the badge text, background and colour.
         */
        public boolean isIsFinished() {
            return isFinished;
        }

        public void setIsFinished(boolean isFinished) {
            this.isFinished = isFinished;
        }

        public String getLastLearnDate() {
            return lastLearnDate;
        }

        public void setLastLearnDate(String lastLearnDate) {
            this.lastLearnDate = lastLearnDate;
        }

        /**
         * Returns the raw stored length; formatting happens in the adapter.
         */
        public int getLengthOnTime() {
            return lengthOnTime;
        }

        public void setLengthOnTime(int lengthOnTime) {
            this.lengthOnTime = lengthOnTime;
        }

        /**
         * Plain accessor; 0 until set.
         */
        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getPlaybackTotal() {
            return playbackTotal;
        }

        public void setPlaybackTotal(int playbackTotal) {
            this.playbackTotal = playbackTotal;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public void setPreviewImage(String previewImage) {
            this.previewImage = previewImage;
        }

        public int getTestInfoId() {
            return testInfoId;
        }

        public void setTestInfoId(int testInfoId) {
            this.testInfoId = testInfoId;
        }

        public String getTestName() {
            return testName;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public int getTestType() {
            return testType;
        }

        public void setTestType(int testType) {
            this.testType = testType;
        }

        public String getVideoUrlByHigh() {
            return videoUrlByHigh;
        }

        public void setVideoUrlByHigh(String videoUrlByHigh) {
            this.videoUrlByHigh = videoUrlByHigh;
        }

        public String getVideoUrlByNormal() {
            return videoUrlByNormal;
        }

        public void setVideoUrlByNormal(String videoUrlByNormal) {
            this.videoUrlByNormal = videoUrlByNormal;
        }
    }

    /**
     * Holds the userId and userName of the course's userInfo object; the field order here differs
     * from the sample JSON, which field names do not depend on.
     */
    public static class UserInfoBean {

        /**
         *      1.2 得到视频用户的基础信息
         *      About the User
         * userId : 0
         * userName :
         */


        private String userName;
        private int userId;

        /**
         * Plain accessor; returns null until a name has been set.
         */
        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }


        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    /**
     * One comment on a course; CommentAdapter reads commentUser, createDate, text and headImage,
     * and the other fields are read by neither adapter.
     */
    public static class CommentsBean {

        /**
         *      1.3 评论信息
         *      Comments
         * id : 0
         * commentUser :
         * commentUserId : 0
         * headImage :
         * createDate :
         * text :
         * curriculumId : 0
         * isDisplay : false
         */

        private int id;
        private String commentUser;
        private int commentUserId;
        /**
         * Image address that CommentAdapter hands to Glide for the avatar.
         */
        private String headImage;
        /**
         * Kept as text and shown exactly as stored, with no date parsing.
         */
        private String createDate;
        private String text;
        private int curriculumId;
        /**
         * Flag kept as read; no code here acts on it.
         */
        private boolean isDisplay;

        public String getCommentUser() {
            return commentUser;
        }

        public void setCommentUser(String commentUser) {
            this.commentUser = commentUser;
        }

        public int getCommentUserId() {
            return commentUserId;
        }

        public void setCommentUserId(int commentUserId) {
            this.commentUserId = commentUserId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getCurriculumId() {
            return curriculumId;
        }

        public void setCurriculumId(int curriculumId) {
            this.curriculumId = curriculumId;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Accessor named isIsDisplay after the field isDisplay; false until set.
         */
        public boolean isIsDisplay() {
            return isDisplay;
        }

        public void setIsDisplay(boolean isDisplay) {
            this.isDisplay = isDisplay;
        }

        /**
         * Returns the comment body shown in the row.
         */
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }



}

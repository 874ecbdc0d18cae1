/*
 * Holds a response made of an int error number, a message and a data payload, where the payload
 * groups three sections of NewProduct items: brand logo, group and banner. Each section pairs an
 * int enable flag with an items list, and the group section also carries three paging counts.
 * Every class is plain getters and setters with no checks or defaults, so any unset object reads
 * null and any unset int reads 0.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * errno and msg are stored independently of data; nothing here links a given errno to whether data
 * is filled.
 */
public class UDBean {

    /**
     * Null until setData runs, so a reader walking data, then a section, then its items must check
     * each level for null.
     */
    private DataBean data;
    private int errno;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * Each of the three section fields is set separately and may be null while the others are
         * present.
         */
        private BrandLogoBean brand_logo;
        private GroupInfoBean group_info;
        private BannerInfoBean banner_info;

        public BrandLogoBean getBrand_logo() {
            return brand_logo;
        }

        public void setBrand_logo(BrandLogoBean brand_logo) {
            this.brand_logo = brand_logo;
        }

        public GroupInfoBean getGroup_info() {
            return group_info;
        }

        public void setGroup_info(GroupInfoBean group_info) {
            this.group_info = group_info;
        }

        public BannerInfoBean getBanner_info() {
            return banner_info;
        }

        public void setBanner_info(BannerInfoBean banner_info) {
            this.banner_info = banner_info;
        }

        public static class BrandLogoBean {

            /**
             * Kept as an int, so any value, not just 0 or 1, passes through unchanged.
             */
            private int is_enable;
            private List<NewProduct> items;

            public int getIs_enable() {
                return is_enable;
            }

            public void setIs_enable(int is_enable) {
                this.is_enable = is_enable;
            }

            public List<NewProduct> getItems() {
                return items;
            }

            public void setItems(List<NewProduct> items) {
                // Stores the caller's list reference itself, so later changes to that list show
                // through getItems.
                this.items = items;
            }

        }

        /**
         * Same shape as the other sections: an int flag and a NewProduct list.
         */
        public static class CategoryInfoBean {

            private int is_enable;
            private List<NewProduct> items;

            public int getIs_enable() {
                return is_enable;
            }

            public void setIs_enable(int is_enable) {
                this.is_enable = is_enable;
            }

            public List<NewProduct> getItems() {
                return items;
            }

            public void setItems(List<NewProduct> items) {
                this.items = items;
            }

        }

        public static class GroupInfoBean {

            private int is_enable;
            private int current_page;
            /**
             * The three paging counts are independent ints; nothing checks that current_page is
             * within total_page or that items matches total_count.
             */
            private int total_count;
            private int total_page;
            private List<NewProduct> items;

            public int getIs_enable() {
                return is_enable;
            }

            public void setIs_enable(int is_enable) {
                this.is_enable = is_enable;
            }

            public int getCurrent_page() {
                return current_page;
            }

            public void setCurrent_page(int current_page) {
                this.current_page = current_page;
            }

            public int getTotal_count() {
                return total_count;
            }

            public void setTotal_count(int total_count) {
                this.total_count = total_count;
            }

            public int getTotal_page() {
                return total_page;
            }

            public void setTotal_page(int total_page) {
                this.total_page = total_page;
            }

            public List<NewProduct> getItems() {
                return items;
            }

            public void setItems(List<NewProduct> items) {
                this.items = items;
            }

        }

        public static class BannerInfoBean {

            private int is_enable;
            private List<NewProduct> items;

            public int getIs_enable() {
                return is_enable;
            }

            public void setIs_enable(int is_enable) {
                this.is_enable = is_enable;
            }

            public List<NewProduct> getItems() {
                return items;
            }

            public void setItems(List<NewProduct> items) {
                this.items = items;
            }

        }
    }
}

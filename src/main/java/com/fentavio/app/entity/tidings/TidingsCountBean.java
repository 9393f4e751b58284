package com.fentavio.app.entity.tidings;

import java.util.List;

public class TidingsCountBean {
    private List<DataDTO> data;
    private boolean success;

    public List<DataDTO> getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataDTO {
        private int count;

        public int getCount() {
            return count;
        }
    }
}

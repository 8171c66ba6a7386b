package com.bravator.admin.vista.network.api.retrofit.base;

import lombok.Data;

/**
 * One state of a request: 1 data, 2 error (apiException), 3 offline (errorMsg), 4 loading.
 * position is the row a request was made for, when it was made for one.
 */
@Data
public class DataWrapper<T> {
    private int state;
    private T data;
    private Exception apiException;
    private String errorMsg;
    private int position;
}

package app.net;

import z.d_2;

public class ApiResponse<T> {

    @d_2("")
    public T data;
    @d_2("")
    public String message;
    @d_2("")
    public long timestamp;

}

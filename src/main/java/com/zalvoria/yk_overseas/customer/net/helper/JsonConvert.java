/*
 * Serves as an OkGo converter that turns an HTTP response body into T. The target type comes from
 * an explicit Type, an explicit Class, or, with the no-argument constructor, the type argument of
 * an anonymous subclass such as new JsonConvert<X>(){}. convertResponse resolves that type and
 * hands it to parseClass, parseType or parseParameterizedType; DataResultBean types get their own
 * branch there. Each parse path that reads the body closes the response afterwards.
 */
package com.zalvoria.yk_overseas.customer.net.helper;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.zalvoria.yk_overseas.customer.bean.DataResultBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    private Type type;
    private Class<T> clazz;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(Response response) throws Throwable {
        // An explicit type wins, then clazz. Otherwise the type argument is read from the generic
        // superclass, which needs a subclass with a concrete argument; a plain new
        // JsonConvert<X>() has an Object superclass and fails the cast. The resolved type is
        // cached in the field, so this lookup runs once per instance.
        if (type == null) {
            if (clazz != null) {
                return parseClass(response, clazz);
            } else {
                // for generic class
                type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }

        // For example, DataResultBean<List<FileUploadBean>> goes to parseParameterizedType, a
        // plain bean class goes to parseClass, and other Type kinds such as generic arrays go to
        // parseType.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    @SuppressWarnings("unchecked")
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) {
            return null;
        }

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        T t = null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == String.class) {
            //noinspection unchecked
            t = (T) body.string();
        } else if (rawType == JSONObject.class) {
            t = (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            t = (T) new JSONArray(body.string());
        } else {
            t = Convert.fromJson(jsonReader, rawType);
        }
        response.close();
        return t;
    }

    private T parseType(Response response, Type type) throws Exception {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // Gson streams straight from the body's character stream, so the body is read only once.
        T t = Convert.fromJson(new JsonReader(body.charStream()), type);
        response.close();
        return t;
    }

    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) {
            return null;
        }

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType();                     // 泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0]; // 泛型的参数

        // 对DataResultBean<T>特殊处理，其余情况全部按正常处理
        if (rawType != DataResultBean.class) {
            // Generic types other than DataResultBean, such as List<X>, are parsed in one go with
            // their full type.
            T t = Convert.fromJson(jsonReader, type);
            response.close();
            return t;
        }

        if (typeArgument == Void.class) {
            // DataResultBean<Void> is parsed with the raw class, so Gson gets no type argument for
            // its data field.
            DataResultBean dataResultBean = Convert.fromJson(jsonReader, DataResultBean.class);
            response.close();
            //noinspection unchecked
            return (T) dataResultBean;
        } else {
            // Parsing with the full parameterized type gives the data field its real type, for
            // example List<FileUploadBean> for uploads.
            DataResultBean dataResultBean = Convert.fromJson(jsonReader, type);
            response.close();

            dataResultBean.getStatus();
            //noinspection unchecked
            return (T) dataResultBean;
        }
    }
}

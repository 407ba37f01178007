package vite.api.utils;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Builds Retrofit services that speak JSON through fastjson, and runs their calls.
 */
public class Generator {

	public static <S> S createService(Class<S> serviceClass, String baseUrl) {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(new Retrofit2ConverterFactory())
				.build();
		return retrofit.create(serviceClass);
	}

	/**
	 * Runs the call on this thread and returns the reply body. Throws RuntimeException, with the
	 * cause, when the call fails or the reply is not 2xx.
	 */
	public static <T> T executeSync(Call<T> call) {
		Response<T> response;
		try {
			response = call.execute();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		if (!response.isSuccessful()) {
			throw new RuntimeException(new HttpException(response));
		}
		return response.body();
	}
}

package com.sytatro.hyg.util;

import com.sytatro.hyg.R;

public class WeatherImgUtil {
	public static int getWeatherImgs(String weather) {
		//晴 w01
		//阴 w02
		//多云 w03
		//阵雨 w04
		//雷阵雨 w05
		//雷阵雨伴有冰雹 w06
		//雨夹雪 w07
		//小雨 w08
		//中雨 w09
		//大雨 w10
		//暴雨 w11
		//大暴雨 w11
		//特大暴雨 w11
		//阵雪 w12
		//小雪 w13
		//中雪 w14
		//大雪 w15
		//暴雪 w16
		//雾 w17
		//沙尘暴 w18
		//浮尘 w19
		//扬沙 w20
		//强沙尘暴 w18
		//霾 w21
		//冻雨 w09
		//其他 w00
		int W = R.mipmap.w09;
		// Null or empty input maps to w00.
		if(weather != null && (weather==null || !weather.equals(""))){
			try {

				// Keeps only the part after 转, then after 到, so "小雨转晴" or "小雨到中雨" picks the icon
				// of the later condition. A trailing 转 or 到 leaves no second element; that
				// exception is caught and weather keeps its value.
				if (weather.contains("转")){
					weather = weather.split("转")[1];
				}
				if (weather.contains("到")){
					weather = weather.split("到")[1];
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			if(weather.equals("晴")){
				W = R.mipmap.w01;
			}else if(weather.equals("阴")){
				W = R.mipmap.w02;
			}else if(weather.equals("多云")){
				W = R.mipmap.w03;
			}else if(weather.equals("阵雨")){
				W = R.mipmap.w04;
			}else if(weather.equals("雷阵雨")){
				W = R.mipmap.w05;
			}else if(weather.equals("雷阵雨伴有冰雹")){
				W = R.mipmap.w06;
			}else if(weather.equals("雨夹雪")){
				W = R.mipmap.w07;
			}else if(weather.equals("小雨")){
				W = R.mipmap.w08;
			}else if(weather.equals("中雨")){
				W = R.mipmap.w09;
			}else if(weather.equals("大雨")){
				W = R.mipmap.w10;
			}else if(weather.equals("暴雨")){
				W = R.mipmap.w11;
			}else if(weather.equals("大暴雨")){
				W = R.mipmap.w11;
			}else if(weather.equals("特大暴雨")){
				W = R.mipmap.w11;
			}else if(weather.equals("阵雪")){
				W = R.mipmap.w12;
			}else if(weather.equals("小雪")){
				W = R.mipmap.w13;
			}else if(weather.equals("中雪")){
				W = R.mipmap.w14;
			}else if(weather.equals("大雪")){
				W = R.mipmap.w15;
			}else if(weather.equals("暴雪")){
				W = R.mipmap.w16;
			}else if(weather.equals("雾")){
				W = R.mipmap.w17;
			}else if(weather.equals("沙尘暴")){
				W = R.mipmap.w18;
			}else if(weather.equals("浮尘")){
				W = R.mipmap.w19;
			}else if(weather.equals("扬沙")){
				W = R.mipmap.w20;
			}else if(weather.equals("强沙尘暴")){
				W = R.mipmap.w18;
			}else if(weather.equals("霾")){
				W = R.mipmap.w21;
			}else if(weather.equals("冻雨")){
				W = R.mipmap.w09;
			}else{
				W = R.mipmap.w00;
			}
		}else{
			W = R.mipmap.w00;
		}
		return W;
	}
}

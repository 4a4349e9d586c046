package com.fenlerio.mypage;

public class MyPage {

	/**
	 * 通过总量和每页显示量来获取页数
	 * @param totle  总数量
	 * @param num  每页显示景量
	 * @return 页数
	 */
	public static int getPage(int totle ,int num){
		// Rounds up, e.g. 21 items at 10 per page gives 3 pages. num must not be 0.
		int pages;
		if(totle%num == 0){
			pages = totle/num;
		}else {
			pages = totle/num +1;
		}
		return pages;
	}
}

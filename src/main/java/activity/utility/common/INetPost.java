package activity.utility.common;

/**
 * Network Post를 할때 활용되는 interface
 * 
 */
public interface INetPost {
	/**
	 * Post 성공시의 응답 
	 */
	public void onPostResult(Object obj) throws Exception;
	/**
	 * POST 실패시의 응답
	 */
	public void onPostError(Object obj) throws Exception;
}

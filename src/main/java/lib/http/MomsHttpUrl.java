package lib.http;

public class MomsHttpUrl {
    public static final String MOMS_HTTP_URL_LIST_OF_NATIVE_APP = "https://app.example/api/util/get-util-list-v2";


    // 기타 관련 API --------------------------------------------------------------------------------

    // 바텀 메뉴의 하단에 더 보기를 누르면... 리스트를 가져오는 API.
    public static final String MOMS_HTTP_URL_MORE_ON_HOME_BOTTOM_MENU = "https://app.example/api/util/menu-more-list";

    // 게시판 관련 API --------------------------------------------------------------------------------
    public static final String MOMS_HTTP_URL_LIST_OF_BULLETIN_BOARD = "https://app.example/api/board/get-board-share";

    // Parenting Information
    public static final String MOMS_HTTP_URL_GET_PARENTING_INFO = "https://app.example/api/info/get-info-data";



    /**
     * Success value for a response code. MomsHttpError has no entry for 100, so looking it up
     * gives null.
     */
    public static final int MOMS_HTTP_OK = 100;
}

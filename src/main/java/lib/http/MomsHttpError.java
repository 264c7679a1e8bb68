package lib.http;

/**
 * 1. api별 에러값 2. 공통 에러값
 */
public class MomsHttpError {
	// api 별로 다른 에러
	public static String getHttpError(int code) {
		// Any code not listed returns null, including MomsHttpUrl.MOMS_HTTP_OK (100). Callers must
		// handle null.
		String str = null;
		// Codes are grouped by tens: 10-12 token, 20-21 parameters, 30-35 membership, 40-41
		// records, 50 permission, 61-69 diary, 98 user, 99 database.
		switch (code) {
		// 공통 에러.
		case 10: // 토큰 오류
			str = "토큰 오류";
			break;

		case 11: // 토큰이 없는 경우
			str = "토큰이 없는 경우";
			break;

		case 12: // 토큰값이 틀린 경우 (비번 변경 확률 높음.)
			str = "토큰값이 틀린 경우 (비번 변경 확률 높음)";
			break;

		case 20: // 파라미터 오류
			str = "파라미터 오류";
			break;

		case 21: // 파라미터 필수 정보 없음
			str = "파라미터 필수 정보 없음";
			break;

		case 30: // 중복 아이디, 닉네임, 이메일, 휴대폰번호
			str = "중복 아이디, 닉네임, 이메일, 휴대폰번호";
			break;

		case 31: // 사용할 수 없는 아이디, 닉네임 형식, 이메일 형식
			str = "사용할 수 없는 아이디, 닉네임 형식, 이메일 형식";
			break;

		case 32: // 강제 탈퇴된 회원정보
			str = "강제 탈퇴된 회원정보";
			break;

		case 33: // 존재하지 않는 회원
			str = "존재하지 않는 회원";
			break;

		case 34: // 기 가입된 회원
			str = "기 가입된 회원";
			break;

		case 35: // 비로그인 상태
			str = "비로그인 상태";
			break;

		case 40: // 레코드 없음
			str = "레코드 없음";
			break;

		case 41: // 레코드 중복
			str = "레코드 중복";
			break;

		case 50: // 사용권한 없음
			str = "사용권한 없음";
			break;

		case 61: // 일기 작성권한 오류
			str = "일기 작성권한 오류";
			break;

		case 62: // 일기 필수정보 빠짐
			str = "일기 필수정보 빠짐";
			break;

		case 63: // 일기 이미지 오류
			str = "일기 이미지 오류";
			break;

		case 64: // 일기 이미지 저장 오류
			str = "일기 이미지 저장 오류";
			break;

		case 65: // 일기 연속일 계산 오류
			str = "일기 연속일 계산 오류";
			break;

		case 66: // 일기 저장 실패
			str = "일기 저장 실패";
			break;

		case 67: // 일기 이미지 디렉토리 생성 오류
			str = "일기 이미지 디렉토리 생성 오류";
			break;

		case 68: // 일기 출판중으로 수정 안됨
			str = "일기 출판중으로 수정 안됨";
			break;

		case 69: // 삭제되거나 존재하지 않은 일기
			str = "삭제되거나 존재하지 않은 일기";
			break;

		case 98: // 사용자 오류
			str = "사용자 오류";
			break;

		case 99: // 데이터베이스 오류
			str = "데이터베이스 오류 ";
			break;

		default:
			break;

		}

		return str;
	}
}

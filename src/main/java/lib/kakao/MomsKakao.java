/*
 * Empty public class in the kakao package that declares no members.
 */
package lib.kakao;

public class MomsKakao{

}

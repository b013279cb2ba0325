class SkillLevels {

	static int[] current;
}

class SkillTable {

	static int[] experience;
}

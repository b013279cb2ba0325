class SpriteData {


}

// The seed plugin's main script: what it exports to the mini apps that use it.
module.exports = {
  greet: function (name) {
    return '你好，' + name;
  }
};

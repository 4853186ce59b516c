// Stand-in: the sample vocabulary of the replacement server (the app's real word packages can't be had).
// A CET-4 book (大学四级, two parts), its 乱序 edition (四级乱序, the core words reordered), a small 六级乱序 book, and
// the word-net books 四级词网 (two parts) and 考研词网 (five parts); from them it builds the level and brand lists,
// the .xhip packages in the format DownloadVocabularyView imports, and the media they name.
package replacement;

import com.alibaba.fastjson.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.List;
import java.util.zip.*;
import javax.imageio.ImageIO;

final class SampleVocabulary {
    static final long VERSION = 20250601L;
    static final int CET4 = 0, CET6 = 1, KY = 2, SHUFFLED4 = 5, NET4 = 6, SHUFFLED6 = 7, KY_NET = 10;
    // What each level's media file names start with.
    private static final Map<Integer, String> PREFIX = Map.of(CET4, "cet4-", SHUFFLED4, "cet4u-", NET4, "net4-",
            SHUFFLED6, "cet6u-", KY_NET, "kynet-");
    static final String PACKAGE_HOST = "http://res.wordapp.example/";

    // Part 0 (核心词汇) then, after "#", part 1 (熟词生义). word|symbol|translate|caseEN|caseCN[|mnemonic (part 0) or 生义 (part 1)]
    private static final String CET = """
abandon|/əˈbændən/|v. 放弃；抛弃|They had to abandon the car.|他们只好弃车。|a + band（乐队）+ on：乐队解散了，只好放弃。
ability|/əˈbɪləti/|n. 能力；才能|She has the ability to learn fast.|她有快速学习的能力。
absorb|/əbˈzɔːb/|v. 吸收；吸引（注意）|Plants absorb water through their roots.|植物通过根吸收水分。
abstract|/ˈæbstrækt/|adj. 抽象的 n. 摘要|Love is an abstract idea.|爱是一个抽象的概念。
academic|/ˌækəˈdemɪk/|adj. 学术的；学院的|He has a good academic record.|他的学业成绩很好。
accelerate|/əkˈseləreɪt/|v. 加速；促进|The car began to accelerate.|汽车开始加速。
access|/ˈækses/|n. 通道；使用权 v. 访问|Students have access to the library.|学生可以使用图书馆。
accompany|/əˈkʌmpəni/|v. 陪伴；伴随|I will accompany you to the station.|我会陪你去车站。
accomplish|/əˈkʌmplɪʃ/|v. 完成；实现|We accomplished the task on time.|我们按时完成了任务。
accurate|/ˈækjərət/|adj. 准确的；精确的|The report is accurate.|这份报告很准确。
achieve|/əˈtʃiːv/|v. 达到；取得|You can achieve your goal.|你能实现你的目标。|a + chief（首领）+ ve：当上首领，取得成就。
acquire|/əˈkwaɪə(r)/|v. 获得；习得|Children acquire language quickly.|儿童习得语言很快。
adapt|/əˈdæpt/|v. 适应；改编|He adapted to the new school.|他适应了新学校。
adequate|/ˈædɪkwət/|adj. 足够的；适当的|The food supply is adequate.|食物供应是充足的。
adjust|/əˈdʒʌst/|v. 调整；适应|Adjust the seat before driving.|开车前调好座椅。
admire|/ədˈmaɪə(r)/|v. 钦佩；欣赏|I admire her courage.|我钦佩她的勇气。
adopt|/əˈdɒpt/|v. 采用；收养|The school adopted a new method.|学校采用了新方法。
advance|/ədˈvɑːns/|v. 前进；推进 n. 进步|Science advances every year.|科学每年都在进步。
advantage|/ədˈvɑːntɪdʒ/|n. 优势；好处|Speed is his main advantage.|速度是他的主要优势。
affect|/əˈfekt/|v. 影响；感动|The weather affects our mood.|天气影响我们的心情。
afford|/əˈfɔːd/|v. 买得起；负担得起|We cannot afford a new car.|我们买不起新车。|af + ford（福特车）：买得起福特车。
aggressive|/əˈɡresɪv/|adj. 好斗的；积极进取的|The dog is aggressive to strangers.|这条狗对陌生人很凶。
alternative|/ɔːlˈtɜːnətɪv/|n. 选择 adj. 替代的|We have no alternative.|我们别无选择。
amaze|/əˈmeɪz/|v. 使惊奇|The news amazed everyone.|这个消息让所有人惊讶。
ambition|/æmˈbɪʃn/|n. 雄心；抱负|Her ambition is to be a doctor.|她的抱负是成为医生。
analyse|/ˈænəlaɪz/|v. 分析|We need to analyse the data.|我们需要分析这些数据。
annual|/ˈænjuəl/|adj. 每年的；年度的|The annual meeting is in May.|年会在五月举行。
anxious|/ˈæŋkʃəs/|adj. 焦虑的；渴望的|She is anxious about the exam.|她为考试而焦虑。
apparent|/əˈpærənt/|adj. 明显的；表面上的|The problem became apparent.|问题变得明显了。
appeal|/əˈpiːl/|v. 呼吁；吸引 n. 吸引力|The plan appeals to young people.|这个计划吸引年轻人。
apply|/əˈplaɪ/|v. 申请；应用|He applied for the job.|他申请了这份工作。
appreciate|/əˈpriːʃieɪt/|v. 欣赏；感激|I appreciate your help.|感谢你的帮助。
approach|/əˈprəʊtʃ/|n. 方法 v. 接近|This is a new approach.|这是一种新方法。
appropriate|/əˈprəʊpriət/|adj. 适当的|Wear appropriate clothes.|穿合适的衣服。
approve|/əˈpruːv/|v. 批准；赞成|Her parents approved the plan.|她父母同意了这个计划。
arise|/əˈraɪz/|v. 出现；产生|Problems may arise later.|以后可能会出现问题。
arrange|/əˈreɪndʒ/|v. 安排；整理|I will arrange a meeting.|我会安排一次会议。
aspect|/ˈæspekt/|n. 方面；外观|Consider every aspect of the plan.|考虑计划的每个方面。
assess|/əˈses/|v. 评估；评价|Teachers assess our progress.|老师评估我们的进步。
assist|/əˈsɪst/|v. 协助；帮助|Nurses assist the doctor.|护士协助医生。
assume|/əˈsjuːm/|v. 假定；承担|I assume you are right.|我想你是对的。
attach|/əˈtætʃ/|v. 附上；使依恋|Attach a photo to the form.|在表格上附一张照片。
attempt|/əˈtempt/|n. & v. 尝试；企图|He attempted to swim across.|他试图游过去。
attitude|/ˈætɪtjuːd/|n. 态度；看法|Keep a positive attitude.|保持积极的态度。
attract|/əˈtrækt/|v. 吸引|The show attracts many visitors.|这个展览吸引了许多游客。
available|/əˈveɪləbl/|adj. 可获得的；有空的|Tickets are still available.|票仍然可以买到。
avoid|/əˈvɔɪd/|v. 避免；躲开|Avoid eating too much sugar.|避免吃太多糖。
aware|/əˈweə(r)/|adj. 意识到的；知道的|Are you aware of the risk?|你意识到风险了吗？
balance|/ˈbæləns/|n. 平衡；余额 v. 使平衡|Keep a balance between work and rest.|保持劳逸平衡。
barrier|/ˈbæriə(r)/|n. 障碍；屏障|Language can be a barrier.|语言可能成为障碍。
behave|/bɪˈheɪv/|v. 表现；守规矩|The children behaved well.|孩子们表现很好。
benefit|/ˈbenɪfɪt/|n. 好处 v. 有益于|Exercise benefits your health.|运动有益健康。
boost|/buːst/|v. 促进；提高|The news boosted sales.|这个消息促进了销售。
budget|/ˈbʌdʒɪt/|n. 预算|We are on a tight budget.|我们的预算很紧。
burden|/ˈbɜːdn/|n. 负担；重担|He did not want to be a burden.|他不想成为负担。
calculate|/ˈkælkjuleɪt/|v. 计算；估计|Calculate the total cost.|计算总费用。
campaign|/kæmˈpeɪn/|n. 运动；战役|They started a campaign to save water.|他们发起了节水运动。
candidate|/ˈkændɪdət/|n. 候选人；考生|She is a strong candidate.|她是一个有力的候选人。
capable|/ˈkeɪpəbl/|adj. 有能力的|He is capable of doing it.|他有能力做这件事。
capacity|/kəˈpæsəti/|n. 容量；能力|The hall has a large capacity.|这个大厅容量很大。|cap（帽子）+ acity：帽子能装多少，容量。
#
address|/əˈdres/|n. 地址 v. 处理；演说|We must address the problem now.|我们必须马上处理这个问题。|v. 处理，应对
book|/bʊk/|n. 书 v. 预订|I booked a table for two.|我预订了一张两人桌。|v. 预订
fine|/faɪn/|adj. 好的 n. 罚款|He paid a fine for parking.|他因停车交了罚款。|n. 罚款
face|/feɪs/|n. 脸 v. 面对|We face many challenges.|我们面临许多挑战。|v. 面对，面临
run|/rʌn/|v. 跑；经营|She runs a small shop.|她经营一家小店。|v. 经营，管理
table|/ˈteɪbl/|n. 桌子 v. 搁置|They tabled the proposal.|他们搁置了这项提议。|v. 搁置；提交讨论
novel|/ˈnɒvl/|n. 小说 adj. 新颖的|It is a novel idea.|这是个新颖的想法。|adj. 新颖的
present|/ˈpreznt/|n. 礼物 adj. 出席的|All students were present.|所有学生都出席了。|adj. 出席的，在场的
subject|/ˈsʌbdʒɪkt/|n. 科目 adj. 易受…影响的|Prices are subject to change.|价格可能变动。|adj. 易受…影响的
sound|/saʊnd/|n. 声音 adj. 可靠的|That is sound advice.|那是可靠的建议。|adj. 可靠的，合理的
spring|/sprɪŋ/|n. 春天；泉水|They drank from a spring.|他们喝泉水。|n. 泉水；弹簧
story|/ˈstɔːri/|n. 故事；楼层|The house has two stories.|这座房子有两层。|n. 楼层
fire|/ˈfaɪə(r)/|n. 火 v. 解雇|The boss fired him.|老板解雇了他。|v. 解雇
figure|/ˈfɪɡə(r)/|n. 数字；人物 v. 认为|I figure he is right.|我认为他是对的。|v. 认为，估计
well|/wel/|adv. 好 n. 井|They dug a deep well.|他们挖了一口深井。|n. 井
last|/lɑːst/|adj. 最后的 v. 持续|The meeting lasted two hours.|会议持续了两小时。|v. 持续
character|/ˈkærəktə(r)/|n. 性格；文字|Chinese characters are beautiful.|汉字很美。|n. 文字，字符
content|/kənˈtent/|n. 内容 adj. 满足的|She is content with her life.|她对生活很满足。|adj. 满足的
count|/kaʊnt/|v. 数；重要|Every vote counts.|每一票都很重要。|v. 重要，有价值
minute|/maɪˈnjuːt/|n. 分钟 adj. 微小的|There are minute differences.|有细微的差别。|adj. 微小的
might|/maɪt/|v. 可能 n. 力量|He pushed with all his might.|他用尽全力推。|n. 力量，威力
bear|/beə(r)/|n. 熊 v. 忍受|I cannot bear the noise.|我无法忍受这噪音。|v. 忍受；承担
board|/bɔːd/|n. 木板 v. 登上|Passengers boarded the plane.|乘客登上了飞机。|v. 登上（车、船、飞机）
bill|/bɪl/|n. 账单；议案|The bill was passed.|议案通过了。|n. 议案，法案
cover|/ˈkʌvə(r)/|v. 覆盖；报道|She covered the news story.|她报道了这条新闻。|v. 报道；支付
fair|/feə(r)/|adj. 公平的 n. 集市|We went to the book fair.|我们去了书展。|n. 集市，展览会
firm|/fɜːm/|adj. 坚定的 n. 公司|He works for a law firm.|他在一家律师事务所工作。|n. 公司，商行
hand|/hænd/|n. 手；人手|The farm needs more hands.|农场需要更多人手。|n. 人手，雇工
head|/hed/|n. 头 v. 前往|We headed for the beach.|我们前往海滩。|v. 朝…方向前进
interest|/ˈɪntrəst/|n. 兴趣；利息|The bank pays interest.|银行支付利息。|n. 利息；利益
letter|/ˈletə(r)/|n. 信；字母|There are many letters in a word.|一个单词有许多字母。|n. 字母
matter|/ˈmætə(r)/|n. 事情 v. 要紧|It does not matter.|没关系。|v. 要紧，有关系
order|/ˈɔːdə(r)/|n. 顺序 v. 命令；订购|I ordered a pizza.|我订了一份比萨。|v. 订购
party|/ˈpɑːti/|n. 聚会；一方|Both parties signed the contract.|双方签署了合同。|n. 一方；政党
plant|/plɑːnt/|n. 植物；工厂|He works at a power plant.|他在发电厂工作。|n. 工厂
poor|/pɔː(r)/|adj. 贫穷的；差的|His health is poor.|他的健康状况很差。|adj. 差的，低劣的
rest|/rest/|n. 休息；剩余部分|The rest of the money is yours.|剩下的钱是你的。|n. 剩余部分
save|/seɪv/|v. 拯救；节省 prep. 除了|All save one were present.|除一人外都到了。|prep. 除了
school|/skuːl/|n. 学校；鱼群|A school of fish swam by.|一群鱼游过。|n. 鱼群；学派
tip|/tɪp/|n. 小费；尖端|The tip of the pen is sharp.|笔尖很锋利。|n. 尖端；提示
""";

    // The 六级乱序 book: one part (核心词汇), in no order. word|symbol|translate|caseEN|caseCN
    private static final String CET6_SHUFFLED = """
advocate|/ˈædvəkeɪt/|v. 提倡 n. 拥护者|They advocate green energy.|他们提倡绿色能源。
abrupt|/əˈbrʌpt/|adj. 突然的；唐突的|The bus came to an abrupt stop.|公交车突然停下。
ambiguous|/æmˈbɪɡjuəs/|adj. 模棱两可的|His answer was ambiguous.|他的回答模棱两可。
accumulate|/əˈkjuːmjəleɪt/|v. 积累|He accumulated a lot of books.|他积累了很多书。
authentic|/ɔːˈθentɪk/|adj. 真正的；可靠的|This is an authentic painting.|这是一幅真迹。
abolish|/əˈbɒlɪʃ/|v. 废除|They abolished the old law.|他们废除了旧法律。
anticipate|/ænˈtɪsɪpeɪt/|v. 预期；期望|We anticipate a rise in prices.|我们预计价格会上涨。
absurd|/əbˈsɜːd/|adj. 荒谬的|That is an absurd idea.|那是个荒谬的想法。
allocate|/ˈæləkeɪt/|v. 分配|Funds were allocated to schools.|资金被分配给学校。
abundant|/əˈbʌndənt/|adj. 丰富的；充裕的|The region has abundant water.|这个地区水源充足。
arbitrary|/ˈɑːbɪtrəri/|adj. 任意的；武断的|The choice seemed arbitrary.|这个选择似乎很随意。
accommodate|/əˈkɒmədeɪt/|v. 容纳；适应|The hotel can accommodate 500 guests.|这家酒店能容纳500位客人。
""";

    // "@part|unit|root|description" starts a word net (units are 1-based per part); its words follow.
    private static final String NET = """
@0|1|act|act = 做，行动：行动的人是演员
action|/ˈækʃn/|n. 行动|Take action now.|现在就行动。
actor|/ˈæktə(r)/|n. 演员|The actor is famous.|这位演员很有名。
@0|1|port|port = 运，拿：向外运是出口，跨越运是运输
export|/ɪkˈspɔːt/|v. 出口|China exports tea.|中国出口茶叶。
transport|/trænˈspɔːt/|v. 运输|Trucks transport goods.|卡车运输货物。
@0|1|dict|dict = 说：预先说出是预测
predict|/prɪˈdɪkt/|v. 预测|No one can predict the future.|没人能预测未来。
dictate|/dɪkˈteɪt/|v. 口述；命令|He dictated a letter.|他口述了一封信。
@0|2|spect|spect = 看：向里看是检查，向前看是前景
inspect|/ɪnˈspekt/|v. 检查|They inspect the car.|他们检查汽车。
prospect|/ˈprɒspekt/|n. 前景|The prospects are good.|前景很好。
@0|2|struct|struct = 建造：共同建造是建设
construct|/kənˈstrʌkt/|v. 建造|They constructed a bridge.|他们建了一座桥。
structure|/ˈstrʌktʃə(r)/|n. 结构|The structure is strong.|这个结构很牢固。
@0|2|form|form = 形状：重新成形是改革
reform|/rɪˈfɔːm/|v. & n. 改革|The school needs reform.|学校需要改革。
uniform|/ˈjuːnɪfɔːm/|n. 制服|Students wear uniforms.|学生穿校服。
@0|3|duct|duct = 引导：共同引导是进行，引入是介绍
conduct|/kənˈdʌkt/|v. 进行；指挥|We conducted a survey.|我们进行了调查。
introduce|/ˌɪntrəˈdjuːs/|v. 介绍；引进|Let me introduce myself.|让我自我介绍一下。
@0|3|mit|mit = 送：向下送是提交，穿过送是允许
submit|/səbˈmɪt/|v. 提交|Submit your homework today.|今天提交作业。
permit|/pəˈmɪt/|v. 允许|Smoking is not permitted.|不允许吸烟。
@0|3|press|press = 压：向外压是表达
express|/ɪkˈspres/|v. 表达|Express your feelings.|表达你的感受。
pressure|/ˈpreʃə(r)/|n. 压力|He works under pressure.|他在压力下工作。
@1|1|vis|vis = 看：能看见的
visible|/ˈvɪzəbl/|adj. 可见的|The star is visible tonight.|今晚能看见那颗星。
revise|/rɪˈvaɪz/|v. 修订；复习|Revise your notes.|复习你的笔记。
@1|1|ject|ject = 投掷：扔回去是拒绝
reject|/rɪˈdʒekt/|v. 拒绝|She rejected the offer.|她拒绝了这个提议。
project|/ˈprɒdʒekt/|n. 项目|The project is finished.|项目完成了。
@1|1|tract|tract = 拉：拉到一起是合同
contract|/ˈkɒntrækt/|n. 合同|Sign the contract here.|在这里签合同。
distract|/dɪˈstrækt/|v. 使分心|Noise distracts me.|噪音使我分心。
@1|2|cept|cept = 拿：拿过来是接受
accept|/əkˈsept/|v. 接受|I accept your apology.|我接受你的道歉。
concept|/ˈkɒnsept/|n. 概念|It is a simple concept.|这是一个简单的概念。
@1|2|vent|vent = 来：出来的是事件
event|/ɪˈvent/|n. 事件|It was a big event.|那是一件大事。
prevent|/prɪˈvent/|v. 阻止；预防|Wash hands to prevent illness.|洗手预防疾病。
@1|2|rupt|rupt = 破：在中间破开是打断
interrupt|/ˌɪntəˈrʌpt/|v. 打断|Do not interrupt me.|不要打断我。
erupt|/ɪˈrʌpt/|v. 爆发|The volcano erupted.|火山爆发了。
""";

    // The 考研词网 book: 核心词汇 (word roots), 小贴士 (words told apart), 直通车 (topics, five shown at a time),
    // 熟词生义 and 短语搭配 (phrases), each part in two units.
    private static final String KY_NET_BOOK = """
@0|1|cred|cred = 相信：可以相信的是可信的
credible|/ˈkredəbl/|adj. 可信的|The witness is credible.|这个证人是可信的。
incredible|/ɪnˈkredəbl/|adj. 难以置信的|The view is incredible.|景色美得难以置信。
@0|1|fid|fid = 信任：完全信任是自信
confident|/ˈkɒnfɪdənt/|adj. 自信的|She is confident of success.|她对成功有信心。
fidelity|/fɪˈdeləti/|n. 忠诚；保真度|He valued fidelity above all.|他把忠诚看得高于一切。
@0|2|sent|sent = 感觉：感觉一致是同意
consent|/kənˈsent/|n. & v. 同意|He gave his consent.|他表示同意。
sentiment|/ˈsentɪmənt/|n. 情感；观点|Public sentiment changed.|公众情绪变了。
@0|2|scrib|scrib = 写：在下面写是订阅，预先写是开处方
subscribe|/səbˈskraɪb/|v. 订阅；同意|I subscribe to the magazine.|我订阅了这本杂志。
prescribe|/prɪˈskraɪb/|v. 开处方；规定|The doctor prescribed rest.|医生嘱咐休息。
@1|1|adapt|adapt 是“适应；改编”，adopt 是“采用；收养”
adapt|/əˈdæpt/|v. 适应；改编|Animals adapt to the cold.|动物适应寒冷。
adopt|/əˈdɒpt/|v. 采用；收养|They adopted a new plan.|他们采用了新计划。
@1|1|principal|principal 是“主要的；校长”，principle 是“原则”
principal|/ˈprɪnsəpl/|adj. 主要的 n. 校长|The principal spoke to us.|校长对我们讲话。
principle|/ˈprɪnsəpl/|n. 原则；原理|It is a matter of principle.|这是原则问题。
@1|2|ensure|ensure 是“确保”，insure 是“给…保险”
ensure|/ɪnˈʃʊə(r)/|v. 确保|Please ensure the door is locked.|请确保门已锁好。
insure|/ɪnˈʃʊə(r)/|v. 给…保险|He insured his house.|他给房子上了保险。
@2|1|economy|经济话题
inflation|/ɪnˈfleɪʃn/|n. 通货膨胀|Inflation rose last year.|去年通胀上升。
recession|/rɪˈseʃn/|n. 经济衰退|The country is in recession.|该国正处于经济衰退中。
@2|1|education|教育话题
curriculum|/kəˈrɪkjələm/|n. 课程|The curriculum is broad.|课程很广泛。
tuition|/tjuˈɪʃn/|n. 学费；教学|Tuition fees went up.|学费上涨了。
@2|1|environment|环境话题
pollution|/pəˈluːʃn/|n. 污染|Air pollution is serious.|空气污染很严重。
emission|/iˈmɪʃn/|n. 排放|Cut carbon emissions.|减少碳排放。
@2|1|technology|科技话题
innovation|/ˌɪnəˈveɪʃn/|n. 创新|Innovation drives growth.|创新推动增长。
algorithm|/ˈælɡərɪðəm/|n. 算法|The algorithm is fast.|这个算法很快。
@2|1|health|健康话题
obesity|/əʊˈbiːsəti/|n. 肥胖|Obesity is a health risk.|肥胖是健康隐患。
diagnosis|/ˌdaɪəɡˈnəʊsɪs/|n. 诊断|The diagnosis was correct.|诊断是正确的。
@2|1|society|社会话题
welfare|/ˈwelfeə(r)/|n. 福利|Social welfare matters.|社会福利很重要。
migration|/maɪˈɡreɪʃn/|n. 迁移；移民|Migration to cities grew.|向城市的迁移增加了。
@2|2|law|法律话题
legislation|/ˌledʒɪsˈleɪʃn/|n. 立法；法规|New legislation was passed.|新法规通过了。
verdict|/ˈvɜːdɪkt/|n. 裁决|The jury reached a verdict.|陪审团作出了裁决。
@2|2|culture|文化话题
heritage|/ˈherɪtɪdʒ/|n. 遗产|Protect our cultural heritage.|保护我们的文化遗产。
tradition|/trəˈdɪʃn/|n. 传统|It is an old tradition.|这是一个古老的传统。
@3|1|verbs|熟词的动词义
harbor|/ˈhɑːbə(r)/|n. 港口 v. 怀有|She harbors no doubts.|她毫无疑虑。
shoulder|/ˈʃəʊldə(r)/|n. 肩膀 v. 承担|He shouldered the blame.|他承担了责任。
@3|2|adjectives|熟词的形容词义
flat|/flæt/|adj. 平的；固定的|They charge a flat fee.|他们收取固定费用。
green|/ɡriːn/|adj. 绿色的；没经验的|He is still green at the job.|他干这行还是新手。
@4|1|account|account 的常用搭配
account for|/əˈkaʊnt fɔː(r)/|解释；占（比例）|Students account for half of the users.|学生占用户的一半。
on account of|/ɒn əˈkaʊnt əv/|因为|The game was put off on account of rain.|比赛因雨推迟。
take into account|/teɪk ˈɪntuː əˈkaʊnt/|考虑到|We must take into account his age.|我们必须考虑到他的年龄。
@4|2|come|come 的常用搭配
come across|/kʌm əˈkrɒs/|偶然遇见|I often come across new words.|我常常碰到生词。
come up with|/kʌm ʌp wɪð/|想出|She can come up with good ideas.|她能想出好主意。
""";

    final Map<Integer, List<JSONObject>> words = new LinkedHashMap<>(), nets = new LinkedHashMap<>();
    final Map<Integer, JSONArray> parts = new LinkedHashMap<>();
    final Map<String, byte[]> media = new LinkedHashMap<>();

    SampleVocabulary() {
        String core = CET.substring(0, CET.indexOf("#\n"));
        List<String> shuffled = new ArrayList<>(List.of(core.split("\n")));
        Collections.shuffle(shuffled, new Random(SHUFFLED4));
        book(CET4, CET, "核心词汇", "熟词生义词汇");
        book(SHUFFLED4, String.join("\n", shuffled), "核心词汇");
        book(SHUFFLED6, CET6_SHUFFLED, "核心词汇");
        wordNets(NET4, NET, "核心词汇", "小贴士词汇");
        wordNets(KY_NET, KY_NET_BOOK, "核心词汇", "小贴士", "直通车", "熟词生义", "短语搭配");
        media.put("advertisement.png", png("WORD", 720, 200));
        media.put("memory-img-abnormal.png", png("?", 300, 200));
        media.put("avatar/default.png", png("U", 120, 120));
        for (int level : words.keySet()) media.put(packagePath(level), xhip(level));
    }

    /** A word book: a "#" line starts its next part. */
    private void book(int level, String text, String... partNames) {
        List<JSONObject> list = new ArrayList<>();
        int part = 0;
        for (String line : text.split("\n")) {
            if (line.equals("#")) { part++; continue; }
            String[] f = line.split("\\|");
            JSONObject w = word(level, part, list.size(), f);
            if (f.length > 5 && part == 0) {   // a mnemonic with its picture
                w.put("mnemonic", f[5] + "<img>" + f[0] + ".png</img>");
                media.put("mnemonic-" + level + "-0-" + f[0] + ".png", png(f[0], 300, 200));
            } else if (f.length > 5) w.put("unFamiliar", f[5]);
            if (list.size() % 5 == 0) {          // every fifth word has a video and its thumbnail
                w.put("video", file(level, f[0]) + ".mp4");
                w.put("imgVideo", file(level, f[0]) + ".png");
            }
            list.add(w);
        }
        add(level, list, List.of(), partNames);
    }

    /** A word-net book: each "@" line starts a word net, whose words follow it. */
    private void wordNets(int level, String text, String... partNames) {
        List<JSONObject> list = new ArrayList<>(), netList = new ArrayList<>();
        JSONObject net = null;
        for (String line : text.split("\n")) {
            String[] f = line.split("\\|");
            if (line.startsWith("@")) {
                int p = Integer.parseInt(f[0].substring(1)), unit = Integer.parseInt(f[1]);
                long inUnit = netList.stream().filter(n -> n.getIntValue("part") == p && n.getIntValue("wordNetUnit") == unit).count();
                net = new JSONObject(true).fluentPut("id", 1009001 + level * 10000 + netList.size()).fluentPut("wordNet", f[2])
                        .fluentPut("wordNetDescription", f[3]);
                if (p == 0 || inUnit == 0) net.put("wordNetImage", "wordnet-" + level + "-" + f[2] + ".png");
                if (p == 0 && netList.size() % 2 == 0) net.put("wordNetVideo", "wordnet-" + level + "-" + f[2] + ".mp4");
                netList.add(net.fluentPut("coloredWords", "").fluentPut("wordNetUnit", unit).fluentPut("wordLevel", level).fluentPut("part", p));
            } else {
                JSONObject w = word(level, net.getIntValue("part"), list.size(), f);
                w.put("wordNetId", net.getIntValue("id"));
                String colored = net.getString("coloredWords");
                net.put("coloredWords", colored.isEmpty() ? f[0] : colored + "," + f[0]);
                list.add(w);
            }
        }
        add(level, list, netList, partNames);
    }

    private void add(int level, List<JSONObject> list, List<JSONObject> netList, String... partNames) {
        words.put(level, list);
        nets.put(level, netList);
        parts.put(level, partList(list, netList, partNames));
        for (JSONObject w : list) {
            media.put(w.getString("sound"), wav(w.getString("word")));
            if (w.containsKey("video")) {
                media.put(w.getString("video"), mp4(w.getString("word")));
                media.put(w.getString("imgVideo"), png(w.getString("word"), 320, 180));
            }
        }
        for (JSONObject n : netList) {
            if (n.containsKey("wordNetImage")) media.put(n.getString("wordNetImage"), png(n.getString("wordNet"), 480, 320));
            if (n.containsKey("wordNetVideo")) media.put(n.getString("wordNetVideo"), mp4(n.getString("wordNet")));
        }
    }

    /** A media file's name without its extension: the level's prefix and the word, a phrase's spaces as "_". */
    private static String file(int level, String word) {
        return PREFIX.get(level) + word.replace(' ', '_');
    }

    private static JSONObject word(int level, int part, int index, String[] f) {
        return new JSONObject(true).fluentPut("id", 1000001 + level * 10000 + index).fluentPut("level", level).fluentPut("part", part)
                .fluentPut("orderNumber", index + 1).fluentPut("word", f[0]).fluentPut("symbol", f[1])
                .fluentPut("sound", file(level, f[0]) + ".wav").fluentPut("translate", f[2])
                .fluentPut("caseEN", f[3]).fluentPut("caseCN", f[4]).fluentPut("wordNetId", 0);
    }

    private static JSONArray partList(List<JSONObject> words, List<JSONObject> nets, String... names) {
        JSONArray list = new JSONArray();
        for (int p = 0; p < names.length; p++) {
            final int part = p;
            long count = words.stream().filter(w -> w.getIntValue("part") == part).count();
            String desc = "共" + count + "词";
            if (!nets.isEmpty()) desc += "，" + nets.stream().filter(n -> n.getIntValue("part") == part)
                    .mapToInt(n -> n.getIntValue("wordNetUnit")).max().orElse(0) + "个单元";
            list.add(new JSONObject(true).fluentPut("partIndex", p).fluentPut("partName", names[p])
                    .fluentPut("wordCount", (int) count).fluentPut("partDescription", desc));
        }
        return list;
    }

    /** word/level/v4.do: the levels on offer. */
    JSONArray levels() {
        JSONArray list = new JSONArray();
        list.add(brand(CET4, "大学英语四级", "2025版", "CET4", "").fluentPut("wordPartList", new JSONArray()));
        list.add(brand(CET6, "大学英语六级", "2025版", "CET6", "").fluentPut("wordPartList", new JSONArray()));
        list.add(brand(KY, "考研英语", "2025版", "KY", "").fluentPut("wordPartList", new JSONArray()));
        return list;
    }

    /** word/brand.do: the books of a level. */
    JSONArray brands(int level) {
        JSONArray list = new JSONArray();
        if (level == CET4) {
            list.add(brand(CET4, "大学英语四级词汇周计划", "2025版", "CET4-W01", "新版"));
            list.add(brand(NET4, "星火四级词网", "2025版", "CET4-N01", "词网"));
            list.add(brand(SHUFFLED4, "四级词汇乱序版", "2025版", "CET4-R01", "乱序"));
        } else if (level == CET6) {
            list.add(brand(SHUFFLED6, "六级词汇乱序版", "2025版", "CET6-R01", "乱序"));
        } else if (level == KY) {
            list.add(brand(KY_NET, "考研词网", "2025版", "KY-N01", "词网"));
        }
        return list;
    }

    private JSONObject brand(int level, String name, String version, String code, String tags) {
        return new JSONObject(true).fluentPut("levelIndex", level).fluentPut("levelName", name)
                .fluentPut("levelVesion", version).fluentPut("levelCode", code).fluentPut("tags", tags)
                .fluentPut("levelImage", "").fluentPut("wordPartList", parts.get(level));
    }

    /** The dictionary edition a level's package is: the app asks for 2 for 四级词网, 1 for the others. */
    static int dictVersion(int level) {
        return level == NET4 ? 2 : 1;
    }

    static String packagePath(int level) {
        return "vocabulary/" + level + "-" + VERSION + ".xhip";
    }

    /** The .xhip: a zip with word-, choice-, spell- (and for word-net levels wordNet-) N-V.json at its root. */
    private byte[] xhip(int level) {
        List<JSONObject> list = words.get(level);
        JSONArray choices = new JSONArray(), spells = new JSONArray();
        int n = list.size();
        for (int i = 0; i < n; i++) {
            JSONObject w = list.get(i), o1 = list.get((i + 7) % n), o2 = list.get((i + 13) % n);
            int tip = new int[]{1, 2, 0, 3}[i % 4], answer = i % 3;
            String field = tip == 2 ? "word" : "translate";
            String[] options = {o1.getString(field), o2.getString(field)};
            JSONObject c = choice(w, tip, level);
            c.put("stem", tip == 2 ? w.getString("translate") : tip == 3 ? w.getString("caseEN") : w.getString("word"));
            c.put("hint", tip == 3 ? w.getString("word") : w.getString("symbol"));
            c.put("answer", "ABC".substring(answer, answer + 1));
            for (int k = 0, o = 0; k < 3; k++)
                c.put("op" + (char) ('a' + k), k == answer ? w.getString(field) : options[o++]);
            choices.add(c);
            JSONObject s = choice(w, i % 2 == 0 ? 5 : 4, level);
            s.put("stem", i % 2 == 0 ? w.getString("translate")
                    : w.getString("caseEN").replaceAll("(?i)\\b" + w.getString("word").replaceAll("y$", "") + "\\w*", "____"));
            s.put("hint", i % 2 == 0 ? w.getString("symbol") : w.getString("translate"));
            s.put("answer", w.getString("word").toLowerCase());
            spells.add(s);
        }
        String suffix = "-" + level + "-" + VERSION + ".json";
        Map<String, Object> files = new LinkedHashMap<>();
        if (!nets.get(level).isEmpty()) files.put("wordNet" + suffix, nets.get(level));
        files.put("word" + suffix, list);
        files.put("choice" + suffix, choices);
        files.put("spell" + suffix, spells);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, Object> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(JSON.toJSONString(e.getValue()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private JSONObject choice(JSONObject w, int tip, int level) {
        int unit = nets.get(level).stream().filter(n -> n.getIntValue("id") == w.getIntValue("wordNetId"))
                .mapToInt(n -> n.getIntValue("wordNetUnit")).findFirst().orElse(0);
        return new JSONObject(true).fluentPut("wordId", w.getIntValue("id")).fluentPut("type", tip).fluentPut("tip", tip)
                .fluentPut("wordType", level).fluentPut("part", w.getIntValue("part"))
                .fluentPut("orderNumber", w.getIntValue("orderNumber"))
                .fluentPut("week", nets.get(level).isEmpty() ? Math.min(6, (w.getIntValue("orderNumber") - 1) / 15) : 0)
                .fluentPut("wordNetUnit", unit).fluentPut("blank", 0).fluentPut("keyWord", w.getString("word"))
                .fluentPut("audio", w.getString("sound")).fluentPut("opd", "").fluentPut("ope", "");
    }

    // ---- media made in code ----

    static byte[] png(String label, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = label.hashCode();
        g.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.6f, 0.6f));
        g.fillOval(width / 8, height / 8, width * 3 / 4, height * 3 / 4);
        try {
            g.setColor(Color.WHITE);
            g.setFont(g.getFont().deriveFont(height / 5f));
            g.drawString(label, width / 5, height / 2);
        } catch (Throwable noFonts) {
            // a headless JDK without fonts: the picture stays without its label
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A short tone (8 kHz, 8-bit mono WAV) whose pitch follows the word. */
    static byte[] wav(String word) {
        int rate = 8000, n = rate * 2 / 5;
        double freq = 300 + Math.floorMod(word.hashCode(), 500);
        byte[] b = new byte[44 + n];
        ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1, Math.min(i, n - i) / 400.0);
            b[44 + i] = (byte) (128 + 90 * fade * Math.sin(2 * Math.PI * freq * i / rate));
        }
        return b;
    }

    /** A small MP4 container (ftyp + mdat naming the clip); the app's player is a stand-in. */
    static byte[] mp4(String name) {
        byte[] text = ("clip:" + name).getBytes(StandardCharsets.UTF_8);
        ByteBuffer bb = ByteBuffer.allocate(32 + 8 + text.length);
        bb.putInt(32).put("ftypisom".getBytes()).putInt(0x200).put("isomiso2avc1mp41".getBytes());
        bb.putInt(8 + text.length).put("mdat".getBytes()).put(text);
        return bb.array();
    }
}

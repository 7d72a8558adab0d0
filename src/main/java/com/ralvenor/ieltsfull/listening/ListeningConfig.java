/*
 * Holds the fixed settings and lookup tables for the listening screens, plus two small helpers.
 * Several tables come in pairs that are read by the same index: a display array (language names,
 * duration labels, topic names, speed labels) and a value array (language codes, duration keys and
 * numeric filters, topic tags, speed factors). A change to one array of a pair must be matched at
 * the same position in its partner, or a chosen label will send the wrong value. The three service
 * base addresses are public and not final, so any code can reassign them for the whole process.
 * The helpers pick a random flashcard question type and turn a JSON array into a plain string
 * array.
 */
package com.ralvenor.ieltsfull.listening;

import android.os.Environment;

import java.util.Random;

import org.json.JSONArray;

import com.ralvenor.ieltsfull.listening.flashcard.ReviewFragment;

/**
 * All members are static, so the class is used without an instance. Every table here is created
 * once, when the class is first loaded, and is then shared by all callers. The arrays are final
 * only as references: their elements can still be overwritten, and such a change would be seen
 * everywhere.
 */
public class ListeningConfig {
    /**
     * Read once, at class load, from the platform's external storage directory and turned into an
     * absolute path string. It is not read again, so a change to the storage location while the
     * process runs is not reflected here. Since it is evaluated in the static initializer, the
     * first touch of any member of this class also triggers this lookup.
     */
    public final static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Base of the talk site: talk pages, subtitle info and subtitles are fetched under it.
     */
    public static String tedBaseUrl = "https://www.ted.com";
    /**
     * Base of the talk search service; the search is posted to its /api/search.
     */
    public static String tedSearchUrl = "https://zenith-prod-alt.ted.com";
    /**
     * The translation service (Google Translation v2); the popups and sheets append their query.
     */
    public static String translateUrl = "https://translation.googleapis.com/language/translate/v2";

    /**
     * Human-readable language names, in the order they are offered for selection. Each name is
     * paired by position with the entry at the same index in languageCodes. For example, index 0
     * "Afrikaans" goes with "af", and index 27 "English" goes with "en". Inserting, removing or
     * re-sorting a name without the same edit in languageCodes shifts every later pairing by one.
     */
    public final static String[] languageNames = new String[]{"Afrikaans","Albanian","Algerian Arabic","Amharic","Arabic","Armenian","Assamese","Asturian","Azerbaijani","Basque","Belarusian","Bengali","Bislama","Bosnian","Bulgarian","Burmese","Catalan","Cebuano","Chinese, Simplified","Chinese, Traditional","Chinese, Yue","Creole, Haitian","Croatian","Czech","Danish","Dutch","Dzongkha","English","Esperanto","Estonian","Faroese","Filipino","Finnish","French","French (Canada)","Galician","Georgian","German","Greek","Gujarati","Hakha Chin","Hausa","Hebrew","Hindi","Hungarian","Hupa","Icelandic","Igbo","Indonesian","Ingush","Irish","Italian","Japanese","Kannada","Kazakh","Khmer","Klingon","Korean","Kurdish","Kyrgyz","Lao","Latgalian","Latin","Latvian","Lithuanian","Luxembourgish","Macedo","Macedonian","Malagasy","Malay","Malayalam","Maltese","Marathi","Mauritian Creole","Mongolian","Montenegrin","Nepali","Norwegian Bokmal","Norwegian Nynorsk","Occitan","Pashto","Persian","Polish","Portuguese","Portuguese, Brazilian","Punjabi","Romanian","Russian","Rusyn","Sardinian","Serbian","Serbo-Croatian","Silesian","Sinhala","Slovak","Slovenian","Somali","Spanish","Swahili","Swedish","Swedish Chef","Tagalog","Tajik","Tamil","Tatar","Telugu","Thai","Tibetan","Turkish","Turkmen","Ukrainian","Urdu","Uyghur","Uzbek","Vietnamese"};
    /**
     * Codes that match languageNames position by position, so the index of a chosen name gives its
     * code here. The codes are not all two letters: some carry a region ("zh-cn", "pt-br",
     * "fr-ca"), some have three letters ("arq", "ceb") and one has several parts ("art-x-bork").
     * Code that takes them apart should not assume a fixed length or a single hyphen.
     */
    public final static String[] languageCodes = new String[]{"af","sq","arq","am","ar","hy","as","ast","az","eu","be","bn","bi","bs","bg","my","ca","ceb","zh-cn","zh-tw","zh","ht","hr","cs","da","nl","dz","en","eo","et","fo","fil","fi","fr","fr-ca","gl","ka","de","el","gu","cnh","ha","he","hi","hu","hup","is","ig","id","inh","ga","it","ja","kn","kk","km","tlh","ko","ku","ky","lo","ltg","la","lv","lt","lb","rup","mk","mg","ms","ml","mt","mr","mfe","mn","srp","ne","nb","nn","oc","ps","fa","pl","pt","pt-br","pa","ro","ru","ry","sc","sr","sh","szl","si","sk","sl","so","es","sw","sv","art-x-bork","tl","tg","ta","tt","te","th","bo","tr","tk","uk","ur","ug","uz","vi"};

    /**
     * Duration choices in the key form, paired by index with durationLabels and
     * durationNumericFilters. Index 0 is empty and stands for no duration limit. The others give a
     * minute range, for example "6-12" for the label "6-12 minutes". The last key is "18%2B",
     * which is the percent-encoded form of "18+" (%2B encodes a plus sign), so it can be placed in
     * a query string as it stands.
     */
    public final static String[] durationKeys = new String[]{"","0-6","6-12","12-18","18%2B"};
    /**
     * Labels shown for the duration choices. Each label sits at the same index as its key in
     * durationKeys and its fragment in durationNumericFilters. "All" at index 0 lines up with the
     * empty key and the empty filter.
     */
    public final static String[] durationLabels = new String[]{"All","0-6 minutes","6-12 minutes","12-18 minutes","18+ minutes"};
    /**
     * JSON text fragments that limit a search by duration in seconds, one per entry of
     * durationKeys. Each bound is the minute figure times 60. For example, 12 minutes × 60 = 720
     * and 18 × 60 = 1080, so index 3 keeps durations from 720 through 1080. Both bounds are
     * inclusive, so a value of exactly 360 falls in both the first and second ranges. The last
     * entry has only a lower bound. Each nonempty fragment ends in a comma, so it fits directly in
     * front of another JSON member. The empty first entry adds nothing, so the search carries no
     * duration limit.
     */
    public final static String[] durationNumericFilters = new String[]{
            "",
            "\"numericFilters\":[\"duration>=0\",\"duration<=360\"]," ,  // duration < 6min
            "\"numericFilters\":[\"duration>=360\",\"duration<=720\"]," ,  // duration 6 ~ 12min
            "\"numericFilters\":[\"duration>=720\",\"duration<=1080\"]," ,  // duration 12 ~ 18min
            "\"numericFilters\":[\"duration>=1080\"]," ,  // duration >= 18min
    };

    /**
     * Topic choices for display. An entry without the "  - " prefix is a category heading ("Art &
     * Design"), and the indented entries that follow it are the subtopics shown under that
     * heading. The same subtopic can appear under several headings, for example "  - Storytelling"
     * under both Art & Design and Communication. The index of any entry here also selects the
     * matching entry in topicTags, and index 0 "All" lines up with the empty string there.
     */
    public final static String[] topicNames = new String[]{
        "All",
        "Art & Design",        "  - Architecture",        "  - Art",        "  - Augmented Reality",        "  - Beauty",        "  - Conducting",        "  - Creativity",        "  - Design",        "  - Fashion",        "  - Film",        "  - Journalism",        "  - Language",        "  - Literature",        "  - Media",        "  - Museums",        "  - Music",        "  - Performance",        "  - Photography",        "  - Poetry",        "  - Science Fiction",        "  - Sound",        "  - Storytelling",        "  - Theater",        "  - Virtual Reality",        "  - Visualizations",        "  - Writing",
        "Business",        "  - Behavioral Economics",        "  - Blockchain",        "  - Business",        "  - Capitalism",        "  - Consumerism",        "  - Entrepreneur",        "  - Investing",        "  - Manufacturing",        "  - Marketing",        "  - Money",        "  - Women In Business",        
        "Climate Change",        "  - Climate Change ",        "  - Driverless Cars",        "  - Electricity",        "  - Energy",        "  - Fossil Fuels",        "  - Natural Resources",        "  - Plastic",        "  - Pollution",        "  - Renewable Energy",        "  - Sustainability",        
        "Communication",        "  - Body Language",        "  - Collaboration",        "  - Communication",        "  - Language",        "  - Social Media",        "  - Public Speaking",        "  - Storytelling",        "  - Visualizations",        
        "Education",        "  - Animation",        "  - Autism Spectrum Disorder",        "  - Education",        "  - Kids",        "  - Math",        "  - Museums",        "  - Teaching",        "  - TED-Ed",        "  - Toys",        "  - Visualizations",        
        "Entertainment",        "  - Entertainment",        "  - Film",        "  - Gaming",        "  - Humor",        "  - Magic",        "  - Music",        "  - Performance",        "  - Television",        "  - Theater",        "  - Toys",        "  - Travel",        
        "Global Issues",        "  - Activism",        "  - Ancient World",        "  - Anthropology",        "  - Global Issues",        "  - Government",        "  - Health Care",        "  - History",        "  - Immigration",        "  - Infrastructure",        "  - International Development",        "  - Military",        "  - Policy",        "  - Politics",        "  - Public Health",        "  - Public Space",        "  - Religion",        "  - Sociology",        "  - Surveillance",        "  - Transportation",        "  - War",
        "Government & Politics",        "  - Capitalism",        "  - Cities",        "  - Community",        "  - Corruption",        "  - Crime",        "  - Democracy",        "  - Government",        "  - Health Care",        "  - Human Rights",        "  - Immigration",        "  - Infrastructure",        "  - International Development",        "  - Justice System",        "  - Law",        "  - Military",        "  - Policy",        "  - Politics",        "  - Poverty",        "  - Public Health",        "  - Public Space",        "  - Refugees",        "  - Terrorism",        "  - Transportation",        "  - Urban Planning",        "  - War",
        "Health",        "  - Addiction",        "  - Aging",        "  - Autism Spectrum Disorder",        "  - Bacteria",        "  - Brain",        "  - Cancer",        "  - Cognitive Science",        "  - Coronavirus",        "  - Death",        "  - Disability",        "  - Disease",        "  - Drugs",        "  - Exercise",        "  - Genetics",        "  - Health",        "  - Health Care",        "  - Human Body",        "  - Medicine",        "  - Pregnancy",        "  - Public Health",        "  - Sex",        "  - Sleep",        "  - Surgery",        "  - Transgender",
        "Leadership",        "  - Communication",        "  - Creativity",        "  - Goals",        "  - Leadership",        "  - Motivation",        "  - Productivity",        "  - Public Speaking",        "  - Success",        "  - Women In Business",        "  - Work-Life Balance",
        "Nature",        "  - Animals",        "  - Bees",        "  - Biodiversity",        "  - Birds",        "  - Conservation",        "  - Coral Reefs",        "  - Dinosaurs",        "  - Ecology",        "  - Fish",        "  - Fungi",        "  - Glaciers",        "  - Insects",        "  - Nature",        "  - Ocean",        "  - Plants",        "  - Rivers",        "  - Trees",        "  - Water",
        "Parenting",        "  - Animation",        "  - Autism Spectrum Disorder",        "  - Bullying",        "  - Education",        "  - Family",        "  - Kids",        "  - Parenting",        "  - Pregnancy",        "  - Teaching",        "  - Toys",
        "Personal growth",        "  - Aging",        "  - Communication",        "  - Compassion",        "  - Creativity",        "  - Curiosity",        "  - Death",        "  - Depression",        "  - Emotions",        "  - Empathy",        "  - Ethics",        "  - Fear",        "  - Happiness",        "  - Love",        "  - Mental Health",        "  - Mindfulness",        "  - Motivation",        "  - Personal Growth",        "  - Sex",        "  - Sleep",        "  - Trust",        "  - Vulnerability",
        "Psychology",        "  - Addiction",        "  - Behavioral Economics",        "  - Brain",        "  - Compassion",        "  - Consciousness",        "  - Creativity",        "  - Curiosity",        "  - Depression",        "  - Emotions",        "  - Empathy",        "  - Ethics",        "  - Fear",        "  - Happiness",        "  - Love",        "  - Memory",        "  - Mental Health",        "  - Mindfulness",        "  - Motivation",        "  - Personality",        "  - Psychology",        "  - Violence",        "  - Vulnerability",
        "Relationships",        "  - Communication",        "  - Family",        "  - Friendship",        "  - Love",        "  - Relationships",        "  - Trust",
        "Science",        "  - Aliens",        "  - Astronomy",        "  - Bacteria",        "  - Chemistry",        "  - Dinosaurs",        "  - Electricity",        "  - Evolution",        "  - Life",        "  - Marine Biology",        "  - Mars",        "  - Moon",        "  - Physics",        "  - Planets",        "  - Science",        "  - Space",        "  - Universe",
        "Sports & Fitness",        "  - Dance",        "  - Exercise",        "  - Food",        "  - Motivation",        "  - Sports",        
        "Social Change",        "  - Activism",        "  - Anthropology",        "  - Disability",        "  - Diversity",        "  - Equality",        "  - Human Rights",        "  - Inclusion",        "  - Indigenous Peoples",        "  - LGBTQIA+",        "  - Philanthropy",        "  - Protest",        "  - Race",        "  - Slavery",        "  - Social Change",        "  - Transgender",
        "Technology",        "  - 3D Printing",        "  - AI",        "  - Blockchain",        "  - Computers",        "  - Cyber Security",        "  - Data",        "  - Driverless Cars",        "  - Drones",        "  - Engineering",        "  - Future",        "  - Internet",        "  - Nanotechnology",        "  - Robots",        "  - Social Media",        "  - Software",        "  - Surveillance",        "  - Technology",        "  - Virtual Reality",
        "Women",        "  - Feminism",        "  - Gender",        "  - Pregnancy",        "  - Sexual Violence",        "  - Transgender",        "  - Women",        "  - Women In Business",        "  - Work-Life Balance",
    };

    /**
     * Search values for the topics, paired with topicNames by position. A category heading maps to
     * a JSON array written as text, whose items are lowercase "tags:" strings. For example, index
     * 1, "Art & Design", maps to the list that starts with "tags:architecture". A subtopic maps to
     * its bare name without the prefix, so index 2, "  - Architecture", maps to "Architecture".
     * The heading entries are plain strings, not parsed arrays, and their indentation differs from
     * block to block; the whitespace has no meaning in JSON.
     */
    public final static String[] topicTags = new String[]{
            "",
            "[\n" +
                    "    \"tags:architecture\",\n" +
                    "    \"tags:art\",\n" +
                    "    \"tags:augmented reality\",\n" +
                    "    \"tags:beauty\",\n" +
                    "    \"tags:communication\",\n" +
                    "    \"tags:conducting\",\n" +
                    "    \"tags:creativity\",\n" +
                    "    \"tags:design\",\n" +
                    "    \"tags:fashion\",\n" +
                    "    \"tags:film\",\n" +
                    "    \"tags:journalism\",\n" +
                    "    \"tags:language\",\n" +
                    "    \"tags:literature\",\n" +
                    "    \"tags:media\",\n" +
                    "    \"tags:museums\",\n" +
                    "    \"tags:music\",\n" +
                    "    \"tags:performance\",\n" +
                    "    \"tags:photography\",\n" +
                    "    \"tags:poetry\",\n" +
                    "    \"tags:public speaking\",\n" +
                    "    \"tags:science fiction\",\n" +
                    "    \"tags:social media\",\n" +
                    "    \"tags:sound\",\n" +
                    "    \"tags:storytelling\",\n" +
                    "    \"tags:theater\",\n" +
                    "    \"tags:virtual reality\",\n" +
                    "    \"tags:visualizations\",\n" +
                    "    \"tags:writing\"\n" +
                    "]",
            "Architecture",
            "Art",
            "Augmented Reality",
            "Beauty",
            "Conducting",
            "Creativity",
            "Design",
            "Fashion",
            "Film",
            "Journalism",
            "Language",
            "Literature",
            "Media",
            "Museums",
            "Music",
            "Performance",
            "Photography",
            "Poetry",
            "Science Fiction",
            "Sound",
            "Storytelling",
            "Theater",
            "Virtual Reality",
            "Visualizations",
            "Writing",
            "[\n" +
                    "    \"tags:behavioral economics\",\n" +
                    "    \"tags:blockchain\",\n" +
                    "    \"tags:capitalism\",\n" +
                    "    \"tags:public speaking\",\n" +
                    "    \"tags:renewable energy\",\n" +
                    "    \"tags:social media\",\n" +
                    "    \"tags:storytelling\",\n" +
                    "    \"tags:sustainability\",\n" +
                    "    \"tags:theater\",\n" +
                    "    \"tags:virtual reality\",\n" +
                    "    \"tags:visualizations\",\n" +
                    "    \"tags:women in business\"\n" +
                    "]",
            "Behavioral Economics",
            "Blockchain",
            "Business",
            "Capitalism",
            "Consumerism",
            "Entrepreneur",
            "Investing",
            "Manufacturing",
            "Marketing",
            "Money",
            "Women In Business",
            "[\n" +
                    "    \"tags:climate change\",\n" +
                    "    \"tags:driverless cars\",\n" +
                    "    \"tags:electricity\",\n" +
                    "    \"tags:energy\",\n" +
                    "    \"tags:fossil fuels\",\n" +
                    "    \"tags:natural resources\",\n" +
                    "    \"tags:plastic\",\n" +
                    "    \"tags:pollution\",\n" +
                    "    \"tags:renewable energy\",\n" +
                    "    \"tags:sustainability\"\n" +
                    "]",
            "Climate Change ",
            "Driverless Cars",
            "Electricity",
            "Energy",
            "Fossil Fuels",
            "Natural Resources",
            "Plastic",
            "Pollution",
            "Renewable Energy",
            "Sustainability",
            "[\n" +
                    "    \"tags:body language\",\n" +
                    "    \"tags:collaboration\",\n" +
                    "    \"tags:communication\",\n" +
                    "    \"tags:language\",\n" +
                    "    \"tags:public speaking\",\n" +
                    "    \"tags:social media\",\n" +
                    "    \"tags:storytelling\",\n" +
                    "    \"tags:visualizations\"\n" +
                    "]",
            "Body Language",
            "Collaboration",
            "Communication",
            "Language",
            "Social Media",
            "Public Speaking",
            "Storytelling",
            "Visualizations",
            "[\n" +
                    "            \"tags:animation\",\n" +
                    "            \"tags:autism spectrum disorder\",\n" +
                    "            \"tags:education\",\n" +
                    "            \"tags:kids\",\n" +
                    "            \"tags:math\",\n" +
                    "            \"tags:visualizations\"\n" +
                    "            ]",
            "Animation",
            "Autism Spectrum Disorder",
            "Education",
            "Kids",
            "Math",
            "Museums",
            "Teaching",
            "TED-Ed",
            "Toys",
            "Visualizations",
            "[\n" +
                    "                    \"tags:entertainment\",\n" +
                    "                    \"tags:film\",\n" +
                    "                    \"tags:gaming\",\n" +
                    "                    \"tags:humor\",\n" +
                    "                    \"tags:magic\",\n" +
                    "                    \"tags:music\",\n" +
                    "                    \"tags:performance\",\n" +
                    "                    \"tags:television\",\n" +
                    "                    \"tags:theater\",\n" +
                    "                    \"tags:toys\",\n" +
                    "                    \"tags:travel\"\n" +
                    "                    ]",
            "Entertainment",
            "Film",
            "Gaming",
            "Humor",
            "Magic",
            "Music",
            "Performance",
            "Television",
            "Theater",
            "Toys",
            "Travel",
            "[\n" +
                    "        \"tags:activism\",\n" +
                    "        \"tags:ancient world\",\n" +
                    "        \"tags:anthropology\",\n" +
                    "        \"tags:global issues\",\n" +
                    "        \"tags:government\",\n" +
                    "        \"tags:health care\",\n" +
                    "        \"tags:history\",\n" +
                    "        \"tags:immigration\",\n" +
                    "        \"tags:infrastructure\",\n" +
                    "        \"tags:international development\",\n" +
                    "        \"tags:military\",\n" +
                    "        \"tags:policy\",\n" +
                    "        \"tags:politics\",\n" +
                    "        \"tags:public health\",\n" +
                    "        \"tags:public space\",\n" +
                    "        \"tags:transportation\",\n" +
                    "        \"tags:war\"\n" +
                    "        ]",
            "Activism",
            "Ancient World",
            "Anthropology",
            "Global Issues",
            "Government",
            "Health Care",
            "History",
            "Immigration",
            "Infrastructure",
            "International Development",
            "Military",
            "Policy",
            "Politics",
            "Public Health",
            "Public Space",
            "Religion",
            "Sociology",
            "Surveillance",
            "Transportation",
            "War",
            "[\n" +
                    "                    \"tags:capitalism\",\n" +
                    "                    \"tags:cities\",\n" +
                    "                    \"tags:government\",\n" +
                    "                    \"tags:health care\",\n" +
                    "                    \"tags:immigration\",\n" +
                    "                    \"tags:infrastructure\",\n" +
                    "                    \"tags:international development\",\n" +
                    "                    \"tags:military\",\n" +
                    "                    \"tags:policy\",\n" +
                    "                    \"tags:politics\",\n" +
                    "                    \"tags:public health\",\n" +
                    "                    \"tags:public space\",\n" +
                    "                    \"tags:transportation\",\n" +
                    "                    \"tags:war\"\n" +
                    "                    ]",
            "Capitalism",
            "Cities",
            "Community",
            "Corruption",
            "Crime",
            "Democracy",
            "Government",
            "Health Care",
            "Human Rights",
            "Immigration",
            "Infrastructure",
            "International Development",
            "Justice System",
            "Law",
            "Military",
            "Policy",
            "Politics",
            "Poverty",
            "Public Health",
            "Public Space",
            "Refugees",
            "Terrorism",
            "Transportation",
            "Urban Planning",
            "War",
            "[\n" +
                    "                    \"tags:addiction\",\n" +
                    "                    \"tags:aging\",\n" +
                    "                    \"tags:autism spectrum disorder\",\n" +
                    "                    \"tags:bacteria\",\n" +
                    "                    \"tags:brain\",\n" +
                    "                    \"tags:cancer\",\n" +
                    "                    \"tags:cognitive science\",\n" +
                    "                    \"tags:coronavirus\",\n" +
                    "                    \"tags:death\",\n" +
                    "                    \"tags:disability\",\n" +
                    "                    \"tags:disease\",\n" +
                    "                    \"tags:drugs\",\n" +
                    "                    \"tags:exercise\",\n" +
                    "                    \"tags:genetics\",\n" +
                    "                    \"tags:health\",\n" +
                    "                    \"tags:health care\",\n" +
                    "                    \"tags:human body\",\n" +
                    "                    \"tags:medicine\",\n" +
                    "                    \"tags:pregnancy\",\n" +
                    "                    \"tags:public health\",\n" +
                    "                    \"tags:sex\"\n" +
                    "                ]",
            "Addiction",
            "Aging",
            "Autism Spectrum Disorder",
            "Bacteria",
            "Brain",
            "Cancer",
            "Cognitive Science",
            "Coronavirus",
            "Death",
            "Disability",
            "Disease",
            "Drugs",
            "Exercise",
            "Genetics",
            "Health",
            "Health Care",
            "Human Body",
            "Medicine",
            "Pregnancy",
            "Public Health",
            "Sex",
            "Sleep",
            "Surgery",
            "Transgender",
            "[\n" +
                    "                    \"tags:communication\",\n" +
                    "                    \"tags:creativity\",\n" +
                    "                    \"tags:goals\",\n" +
                    "                    \"tags:leadership\",\n" +
                    "                    \"tags:motivation\",\n" +
                    "                    \"tags:productivity\",\n" +
                    "                    \"tags:public speaking\",\n" +
                    "                    \"tags:success\",\n" +
                    "                    \"tags:women in business\",\n" +
                    "                    \"tags:work-life balance\"\n" +
                    "                ]",
            "Communication",
            "Creativity",
            "Goals",
            "Leadership",
            "Motivation",
            "Productivity",
            "Public Speaking",
            "Success",
            "Women In Business",
            "Work-Life Balance",
            "[\n" +
                    "                    \"tags:animals\",\n" +
                    "                    \"tags:bees\",\n" +
                    "                    \"tags:biodiversity\",\n" +
                    "                    \"tags:birds\",\n" +
                    "                    \"tags:conservation\",\n" +
                    "                    \"tags:coral reefs\",\n" +
                    "                    \"tags:dinosaurs\",\n" +
                    "                    \"tags:ecology\",\n" +
                    "                    \"tags:fish\",\n" +
                    "                    \"tags:fungi\",\n" +
                    "                    \"tags:glaciers\",\n" +
                    "                    \"tags:insects\"\n" +
                    "                ]",
            "Animals",
            "Bees",
            "Biodiversity",
            "Birds",
            "Conservation",
            "Coral Reefs",
            "Dinosaurs",
            "Ecology",
            "Fish",
            "Fungi",
            "Glaciers",
            "Insects",
            "Nature",
            "Ocean",
            "Plants",
            "Rivers",
            "Trees",
            "Water",
            "[\n" +
                    "                    \"tags:animation\",\n" +
                    "                    \"tags:autism spectrum disorder\",\n" +
                    "                    \"tags:bullying\",\n" +
                    "                    \"tags:education\",\n" +
                    "                    \"tags:family\",\n" +
                    "                    \"tags:kids\",\n" +
                    "                    \"tags:parenting\",\n" +
                    "                    \"tags:pregnancy\",\n" +
                    "                    \"tags:teaching\",\n" +
                    "                    \"tags:toys\"\n" +
                    "                ]",
            "Animation",
            "Autism Spectrum Disorder",
            "Bullying",
            "Education",
            "Family",
            "Kids",
            "Parenting",
            "Pregnancy",
            "Teaching",
            "Toys",
            "[\n" +
                    "                    \"tags:aging\",\n" +
                    "                    \"tags:communication\",\n" +
                    "                    \"tags:compassion\",\n" +
                    "                    \"tags:creativity\",\n" +
                    "                    \"tags:curiosity\",\n" +
                    "                    \"tags:death\",\n" +
                    "                    \"tags:depression\",\n" +
                    "                    \"tags:emotions\",\n" +
                    "                    \"tags:empathy\",\n" +
                    "                    \"tags:ethics\",\n" +
                    "                    \"tags:fear\",\n" +
                    "                    \"tags:happiness\",\n" +
                    "                    \"tags:love\",\n" +
                    "                    \"tags:mental health\",\n" +
                    "                    \"tags:mindfulness\",\n" +
                    "                    \"tags:motivation\",\n" +
                    "                    \"tags:personal growth\",\n" +
                    "                    \"tags:sex\",\n" +
                    "                    \"tags:sleep\",\n" +
                    "                    \"tags:trust\",\n" +
                    "                    \"tags:vulnerability\"\n" +
                    "                ]",
            "Aging",
            "Communication",
            "Compassion",
            "Creativity",
            "Curiosity",
            "Death",
            "Depression",
            "Emotions",
            "Empathy",
            "Ethics",
            "Fear",
            "Happiness",
            "Love",
            "Mental Health",
            "Mindfulness",
            "Motivation",
            "Personal Growth",
            "Sex",
            "Sleep",
            "Trust",
            "Vulnerability",
            "[\n" +
                    "                    \"tags:addiction\",\n" +
                    "                    \"tags:behavioral economics\",\n" +
                    "                    \"tags:brain\",\n" +
                    "                    \"tags:compassion\",\n" +
                    "                    \"tags:consciousness\",\n" +
                    "                    \"tags:creativity\",\n" +
                    "                    \"tags:curiosity\",\n" +
                    "                    \"tags:depression\",\n" +
                    "                    \"tags:emotions\",\n" +
                    "                    \"tags:empathy\",\n" +
                    "                    \"tags:ethics\",\n" +
                    "                    \"tags:fear\",\n" +
                    "                    \"tags:happiness\",\n" +
                    "                    \"tags:love\",\n" +
                    "                    \"tags:memory\",\n" +
                    "                    \"tags:mental health\",\n" +
                    "                    \"tags:mindfulness\",\n" +
                    "                    \"tags:motivation\",\n" +
                    "                    \"tags:personality\",\n" +
                    "                    \"tags:psychology\",\n" +
                    "                    \"tags:violence\",\n" +
                    "                    \"tags:vulnerability\"\n" +
                    "                ]",
            "Addiction",
            "Behavioral Economics",
            "Brain",
            "Compassion",
            "Consciousness",
            "Creativity",
            "Curiosity",
            "Depression",
            "Emotions",
            "Empathy",
            "Ethics",
            "Fear",
            "Happiness",
            "Love",
            "Memory",
            "Mental Health",
            "Mindfulness",
            "Motivation",
            "Personality",
            "Psychology",
            "Violence",
            "Vulnerability",
            "[\n" +
                    "                    \"tags:communication\",\n" +
                    "                    \"tags:family\",\n" +
                    "                    \"tags:friendship\",\n" +
                    "                    \"tags:love\",\n" +
                    "                    \"tags:relationships\",\n" +
                    "                    \"tags:trust\"\n" +
                    "                ]",
            "Communication",
            "Family",
            "Friendship",
            "Love",
            "Relationships",
            "Trust",
            "[\n" +
                    "                    \"tags:aliens\",\n" +
                    "                    \"tags:astronomy\",\n" +
                    "                    \"tags:bacteria\",\n" +
                    "                    \"tags:chemistry\",\n" +
                    "                    \"tags:dinosaurs\",\n" +
                    "                    \"tags:electricity\",\n" +
                    "                    \"tags:evolution\",\n" +
                    "                    \"tags:life\",\n" +
                    "                    \"tags:marine biology\",\n" +
                    "                    \"tags:mars\",\n" +
                    "                    \"tags:moon\",\n" +
                    "                    \"tags:physics\",\n" +
                    "                    \"tags:planets\",\n" +
                    "                    \"tags:science\",\n" +
                    "                    \"tags:space\",\n" +
                    "                    \"tags:universe\"\n" +
                    "                ]",
            "Aliens",
            "Astronomy",
            "Bacteria",
            "Chemistry",
            "Dinosaurs",
            "Electricity",
            "Evolution",
            "Life",
            "Marine Biology",
            "Mars",
            "Moon",
            "Physics",
            "Planets",
            "Science",
            "Space",
            "Universe",
            "[\n" +
                    "                    \"tags:dance\",\n" +
                    "                    \"tags:exercise\",\n" +
                    "                    \"tags:food\",\n" +
                    "                    \"tags:motivation\",\n" +
                    "                    \"tags:sports\"\n" +
                    "                ]",
            "Dance",
            "Exercise",
            "Food",
            "Motivation",
            "Sports",
            "[\n" +
                    "                    \"tags:activism\",\n" +
                    "                    \"tags:anthropology\",\n" +
                    "                    \"tags:disability\",\n" +
                    "                    \"tags:diversity\",\n" +
                    "                    \"tags:equality\",\n" +
                    "                    \"tags:human rights\",\n" +
                    "                    \"tags:inclusion\",\n" +
                    "                    \"tags:indigenous peoples\",\n" +
                    "                    \"tags:lgbtqia+\",\n" +
                    "                    \"tags:philanthropy\",\n" +
                    "                    \"tags:protest\",\n" +
                    "                    \"tags:race\",\n" +
                    "                    \"tags:slavery\",\n" +
                    "                    \"tags:social change\",\n" +
                    "                    \"tags:transgender\"\n" +
                    "                ]",
            "Activism",
            "Anthropology",
            "Disability",
            "Diversity",
            "Equality",
            "Human Rights",
            "Inclusion",
            "Indigenous Peoples",
            "LGBTQIA+",
            "Philanthropy",
            "Protest",
            "Race",
            "Slavery",
            "Social Change",
            "Transgender",
            "[\n" +
                    "                    \"tags:3d printing\",\n" +
                    "                    \"tags:ai\",\n" +
                    "                    \"tags:blockchain\",\n" +
                    "                    \"tags:computers\",\n" +
                    "                    \"tags:cyber security\",\n" +
                    "                    \"tags:data\",\n" +
                    "                    \"tags:driverless cars\",\n" +
                    "                    \"tags:drones\",\n" +
                    "                    \"tags:engineering\",\n" +
                    "                    \"tags:future\",\n" +
                    "                    \"tags:internet\",\n" +
                    "                    \"tags:nanotechnology\",\n" +
                    "                    \"tags:robots\",\n" +
                    "                    \"tags:social media\",\n" +
                    "                    \"tags:software\",\n" +
                    "                    \"tags:surveillance\",\n" +
                    "                    \"tags:technology\",\n" +
                    "                    \"tags:virtual reality\"\n" +
                    "                ]",
            "3D Printing",
            "AI",
            "Blockchain",
            "Computers",
            "Cyber Security",
            "Data",
            "Driverless Cars",
            "Drones",
            "Engineering",
            "Future",
            "Internet",
            "Nanotechnology",
            "Robots",
            "Social Media",
            "Software",
            "Surveillance",
            "Technology",
            "Virtual Reality",
            "[\n" +
                    "                    \"tags:feminism\",\n" +
                    "                    \"tags:gender\",\n" +
                    "                    \"tags:pregnancy\",\n" +
                    "                    \"tags:sexual violence\",\n" +
                    "                    \"tags:transgender\",\n" +
                    "                    \"tags:women\"\n" +
                    "                ]",
            "Feminism",
            "Gender",
            "Pregnancy",
            "Sexual Violence",
            "Transgender",
            "Women",
            "Women In Business",
            "Work-Life Balance",
    };

    /**
     * Playback rate factors, where 1f is normal speed. Each factor is paired by index with the
     * label at the same position in playbackSpeedLabels, so index 2 (1f) shows as "1.0x" and index
     * 4 (1.5f) shows as "1.5x". The values are boxed Float objects rather than primitive floats.
     */
    public final static Float[] playbackSpeeds = new Float[]{0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f};
    /**
     * Text shown for each rate in playbackSpeeds, at the same index. Adding a speed means adding
     * both the factor and its label at the same position.
     */
    public final static String[] playbackSpeedLabels = new String[]{"0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "1.75x", "2.0x"};
    /**
     * Resolution choices as labels, ordered from lowest to highest. Code that steps up or down by
     * index depends on this order.
     */
    public final static String[] videoResolutions = new String[]{"360p","480p","720p","1080p"};

    /**
     * Returns one of four flashcard question types, each with equal chance. The prev argument is
     * accepted but does not affect the result. The same type can therefore come back twice in a
     * row, for example AUDIO_ITEM_TYPE on two consecutive calls. A caller that needs variety must
     * check for repeats itself.
     */
    public static ReviewFragment.QuestionType randomItemType(int prev) {
        // A new generator is built on every call and seeded by the runtime, so calls do not share
        // random state. Results cannot be replayed from a fixed seed.
        Random random = new Random();
        // Starts as null. Every path through the switch below assigns a type, so the method never
        // returns null.
        ReviewFragment.QuestionType mode = null;

        // nextInt(4) gives 0 to 3, each equally likely. The value picks one of the four cases
        // below.
        int i = random.nextInt(4);
        // Each number 0 to 3 maps to its own type, so each type comes up about a quarter of the
        // time over many calls. Adding a fifth type would need a larger bound in nextInt as well
        // as a new case here, or the new type would never be picked.
        switch (i) {
            // 0 asks about a word's definition using its audio.
            case 0 :
                mode = ReviewFragment.QuestionType.AUDIO_DEFINITION_TYPE;
                break;
            // 1 is the audio-to-item variant.
            case 1 :
                mode = ReviewFragment.QuestionType.AUDIO_ITEM_TYPE;
                break;
            // 2 goes from the word's definition to the item.
            case 2 :
                mode = ReviewFragment.QuestionType.WORD_DEFINITION_ITEM_TYPE;
                break;
            // 3 goes from the item to its definition, the reverse order of case 2.
            case 3 :
                mode = ReviewFragment.QuestionType.WORD_ITEM_DEFINITION_TYPE;
                break;
            default :
                mode = ReviewFragment.QuestionType.AUDIO_DEFINITION_TYPE;
        }

        // The chosen type is returned as is, with no state kept between calls.
        return mode;
    }

    /**
     * Copies a JSON array into a String array of the same length, keeping the element order. A
     * null array gives null rather than an empty array, so callers must check for null. An empty
     * JSON array gives an array of length 0. Each element is read with optString, so non-text
     * values come back as text: a number element 5, for example, gives "5".
     */
    public static String[] jsonArrayToStrings(JSONArray jsonArray) {
        // This guard returns before length() is called, so a null argument does not throw here.
        if (jsonArray == null)
            return null;
        // The result is sized from the JSON array once. The loop bound below uses this size, so
        // the loop runs exactly once per element.
        String[] res = new String[jsonArray.length()];
        // The index n is used for both arrays, so element n of the JSON array lands in slot n of
        // the result.
        for(int n = 0; n < res.length; n++) {
            // optString never throws for an index inside the array's length. Since the loop stays
            // within that length, each slot in the result receives a string.
            res[n] = jsonArray.optString(n);
        }
        // The returned array is newly built on each call, so the caller may change it freely
        // without affecting the JSON array.
        return res;
    }
}
